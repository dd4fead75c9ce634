/*
 * Builds a list of accounts to choose from. The unified inbox and all-messages entries come first
 * when the subclass asks for them, and the tapped entry goes to the subclass through
 * onAccountSelected. The activity's result stays cancelled unless the subclass changes it.
 */
package com.melletix.k9.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melletix.k9.BaseAccount;
import com.melletix.k9.Preferences;
import com.melletix.k9.search.SpecialFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the accounts, after the mailboxes over all accounts when the screen shows them, to choose
 * one; leaving without a choice cancels.
 */
public abstract class AccountList extends ListActivity {
    private final List<BaseAccount> mAccounts = new ArrayList<BaseAccount>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before anything else, so leaving with Back reports a cancel.
        setResult(RESULT_CANCELED);
        if (showSpecialAccounts()) {
            mAccounts.add(SpecialFolder.createUnifiedInbox(this));
            mAccounts.add(SpecialFolder.createAllMessages(this));
        }
        // The accounts come from Preferences, so accounts made by newAccount but not yet saved are
        // listed too.
        mAccounts.addAll(Preferences.getPreferences(this).getAccounts());
        List<String> names = new ArrayList<String>();
        // Labels are built in the same order as mAccounts, so a list position indexes mAccounts
        // directly in onListItemClick. A null or empty description falls back to the email
        // address.
        for (BaseAccount account : mAccounts) {
            String name = account.getDescription();
            names.add(name == null || name.length() == 0 ? account.getEmail() : name);
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        onAccountSelected(mAccounts.get(position));
    }

    /** Whether the mailboxes over all accounts are listed too. */
    protected abstract boolean showSpecialAccounts();

    protected abstract void onAccountSelected(BaseAccount account);
}
