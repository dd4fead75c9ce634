/*
 * Confirm handler for managed dialog 1. It dismisses the dialog, then asks the activity to save
 * through requestSave.
 */
package com.jalnovia.mail.ui.sendmail;

import android.content.DialogInterface;

class SendConfirmListener implements DialogInterface.OnClickListener {
    final SendMailActivity activity;

    SendConfirmListener(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog(1);
        activity.requestSave();
    }
}
