package com.jalnovia.mail.ui.sendmail;

import android.content.DialogInterface;

/**
 * Item-click handler for a dialog list. It reads the tapped row from the identity adapter, casts
 * it to IdentityAccount, and switches the activity to that entry's account and identity.
 */
class ItemChoiceListener implements DialogInterface.OnClickListener {
    final SendMailActivity activity;
    final SendMailActivity.IdentityAdapter adapter;

    ItemChoiceListener(SendMailActivity activity, SendMailActivity.IdentityAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog index is used directly as the adapter position, so the dialog must list
        // exactly this adapter's rows.
        SendMailActivity.IdentityAccount choice = (SendMailActivity.IdentityAccount)adapter.getItem(which);
        activity.switchAccount(choice.account, choice.identity);
    }
}
