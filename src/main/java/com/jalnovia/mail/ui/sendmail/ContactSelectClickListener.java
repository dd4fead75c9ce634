/*
 * Dialog action that puts the captured address on the clipboard and then closes the dialog.
 */
package com.jalnovia.mail.ui.sendmail;

import android.app.Dialog;
import android.view.View;

import com.jalnovia.mail.ui.mainpage.utils.ClipboardHelper;

class ContactSelectClickListener implements View.OnClickListener {
    final SendMailActivity activity;
    final String address;
    final Dialog dialog;

    ContactSelectClickListener(SendMailActivity activity, String address, Dialog dialog) {
        this.activity = activity;
        this.address = address;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The copy runs before the dialog is cancelled, with the activity passed along to the
        // helper.
        ClipboardHelper.copyToClipboard(address, activity);
        dialog.cancel();
    }
}
