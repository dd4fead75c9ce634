/*
 * Dialog button handler that sends the message and then dismisses the dialog.
 */
package com.jalnovia.mail.ui.sendmail;

import android.content.DialogInterface;

class ResetAndDismissListener implements DialogInterface.OnClickListener {
    final SendMailActivity activity;

    ResetAndDismissListener(SendMailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Sending starts before the dialog is dismissed, whichever button was pressed.
        activity.sendMessage();
        dialog.dismiss();
    }
}
