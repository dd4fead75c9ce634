package com.jalnovia.mail.ui.sendmail;

import android.content.DialogInterface;

class ResetAndDismissListenerB implements DialogInterface.OnClickListener {
    final SendMailActivity activity;

    ResetAndDismissListenerB(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The message is sent before the dialog is dismissed.
        activity.sendMessage();
        dialog.dismiss();
    }
}
