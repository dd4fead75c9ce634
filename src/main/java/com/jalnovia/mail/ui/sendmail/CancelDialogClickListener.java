/*
 * Click listener for a button inside a dialog that cancels the dialog; unlike dismiss, cancel also
 * runs any cancel listener set on it.
 */
package com.jalnovia.mail.ui.sendmail;

import android.app.Dialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    private final SendMailActivity activity;
    private final Dialog dialog;

    CancelDialogClickListener(SendMailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
