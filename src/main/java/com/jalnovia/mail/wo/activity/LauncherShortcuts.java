/*
 * Builds a home-screen shortcut for an account or special folder picked from the AccountList
 * screen. Only an ACTION_CREATE_SHORTCUT intent keeps the activity open; on a pick,
 * finishWithResult asks K9's display listener for the target intent and returns it to the launcher
 * with a name and icon.
 */
package com.jalnovia.mail.wo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovia.android.R;

import com.melletix.k9.Account;
import com.melletix.k9.BaseAccount;
import com.melletix.k9.K9;
import com.melletix.k9.activity.AccountList;
import com.melletix.k9.search.SpecialFolder;

/**
 * Handle Launcher Shortcuts - Handles ACTION_CREATE_SHORTCUT to create a shortcut
 * to one of the folders.
 */
public class LauncherShortcuts extends AccountList {

        @Override
        public void onCreate(Bundle savedInstanceState) {
                Intent i = getIntent();
                // super.onCreate runs on both branches because Android requires it even when the
                // activity finishes at once.
                if (!Intent.ACTION_CREATE_SHORTCUT.equals(i.getAction())) {
                super.onCreate(savedInstanceState);
                finish();
                } else {
                super.onCreate(savedInstanceState);
                }
        }

        @Override
        protected boolean showSpecialAccounts() {
        // Special accounts are listed too, so SpecialFolder entries can be picked.
        return true;
        }

        @Override
        protected void onAccountSelected(BaseAccount folder) {
                finishWithResult(folder);
        }

        private void finishWithResult(final BaseAccount folder) {
                Intent shortcutIntent;
                // A SpecialFolder opens its search through onDisplayUnreadIntennt; anything else
                // is cast to Account and opens that account's message list.
                if (folder instanceof SpecialFolder) {
                    shortcutIntent = K9.getDisplayListener().onDisplayUnreadIntennt(this,
                            ((SpecialFolder) folder).getSearch(), false, true, true);
                } else {
                    Account account = (Account) folder;
                        shortcutIntent = K9.getDisplayListener().onDisplayMessageListIntent(this, account);
                }

        // Create shortcut Intent (which will be returned to Launcher via our setResult() call)
        Intent intent = new Intent();
        intent.putExtra(
                Intent.EXTRA_SHORTCUT_INTENT,
                shortcutIntent);

        String name = folder.getDescription();
        // A null or empty description falls back to the email address for the shortcut label.
        if (name == null || name.length() == 0) {
            name = folder.getEmail();
        }
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

        // Set icon
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(this,
                        R.drawable.icon_small));

        setResult(Activity.RESULT_OK, intent);
        finish();
        }
}
