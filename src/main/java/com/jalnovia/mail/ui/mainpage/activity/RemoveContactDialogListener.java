/*
 * Confirm-button listener for the remove dialog. It holds the row position and Contact chosen when
 * the dialog was built and, on click, passes both to BlackListActivity.removeFromBlackList.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;

import com.jalnovia.mail.business.data.Contact;

class RemoveContactDialogListener implements DialogInterface.OnClickListener {
    final BlackListActivity blackListActivity;
    final int position;
    final Contact contact;

    RemoveContactDialogListener(BlackListActivity activity, int pos, Contact contact) {
        blackListActivity = activity;
        position = pos;
        this.contact = contact;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BlackListActivity.removeFromBlackList(blackListActivity, position, contact);
    }
}
