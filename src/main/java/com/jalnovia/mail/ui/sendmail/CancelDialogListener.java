/*
 * Dialog button listener that closes the dialog with dismiss whichever button was pressed, without
 * firing its cancel callback.
 */
package com.jalnovia.mail.ui.sendmail;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    private final SendMailActivity activity;


    CancelDialogListener(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
