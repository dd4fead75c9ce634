/*
 * Lists an account's identities by description so one can be picked, with the account named by a
 * UUID intent extra. The list is rebuilt in onResume, so it reflects identities changed while the
 * activity was hidden, and clicks are handled by an IdentityItemClickListener given this activity.
 */
package com.jalnovia.mail.wo.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalnovia.android.R;

import java.util.List;

import com.melletix.k9.Account;
import com.melletix.k9.Identity;
import com.melletix.k9.Preferences;

/**
 * Lists the identities of an account to choose from.
 */
public class ChooseIdentity extends WoMailListActivity {
    
    public Account account;
    ArrayAdapter<String> identityAdapter;
    /**
     * Holds the list last read from the account; one adapter entry is added per identity in order,
     * so adapter position n matches index n here.
     */
    protected List<Identity> identities = null;

    @Override
    public void onCreate(Bundle icicle) {
            super.onCreate(icicle);
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
            setContentView(R.layout.list_content_simple);
            getListView().setTextFilterEnabled(true);
            getListView().setItemsCanFocus(false);
            getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);

            String accountUuid = this.getIntent().getStringExtra("com.jalnovia.mail.wo.ChooseIdentity_account");
            account = Preferences.getPreferences(this).getAccount(accountUuid); 

            identityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
            setListAdapter(identityAdapter);
            setupItemClickListener();
    }

    @Override
    public void onResume() {
            super.onResume();
            // Refreshing here rather than in onCreate also covers the first start, since onResume
            // follows onCreate.
            refreshIdentities();
    }

    protected void refreshIdentities() {

            // Add all entries first and notify the list once at the end.
            identityAdapter.setNotifyOnChange(false);

            // Clear the adapter
            identityAdapter.clear();
            identities = account.getIdentities();

            for (Identity identity : identities) {
                    String description = identity.getDescription();
                    // A null or whitespace-only description is replaced by the name and email
                    // formatted with message_view_from_format.
                    if (description == null
                                    || description.trim().length() == 0) {
                            description = getString(R.string.message_view_from_format,
                                            identity.getName(), identity.getEmail());
                    }
                    identityAdapter.add(description);
            }
            identityAdapter.notifyDataSetChanged();

    }

    protected void setupItemClickListener() {
            getListView().setOnItemClickListener(new IdentityItemClickListener(this));
    }

}
