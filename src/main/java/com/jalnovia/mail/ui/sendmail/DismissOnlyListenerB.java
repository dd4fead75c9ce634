package com.jalnovia.mail.ui.sendmail;

import android.content.DialogInterface;

class DismissOnlyListenerB implements DialogInterface.OnClickListener {
    final SendMailActivity activity;

    DismissOnlyListenerB(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog and ignores which button was pressed.
        dialog.dismiss();
    }
}
