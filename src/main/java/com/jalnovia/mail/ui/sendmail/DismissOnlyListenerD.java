package com.jalnovia.mail.ui.sendmail;

import android.content.DialogInterface;

class DismissOnlyListenerD implements DialogInterface.OnClickListener {
    final SendMailActivity activity;

    DismissOnlyListenerD(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog and ignores which button was pressed.
        dialog.dismiss();
    }
}
