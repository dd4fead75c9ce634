/*
 * Dialog button listener that cancels the dialog it was clicked in, whichever button was pressed.
 */
package com.jalnovia.mail.ui.account;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {

    final AccountNotificationHandler owner;

    CancelClickListener(AccountNotificationHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
