/*
 * Dialog action that deletes one captured address from the recipient field chosen by its type and
 * then closes the dialog.
 */
package com.jalnovia.mail.ui.sendmail;

import android.app.Dialog;
import android.view.View;

/**
 * Removes an address from the to (1), cc (2) or bcc (3) field.
 */
class RecipientFieldClickListener implements View.OnClickListener {
    final SendMailActivity activity;
    final int type;
    final String address;
    final Dialog dialog;

    RecipientFieldClickListener(SendMailActivity activity, int type, String address, Dialog dialog) {
        this.activity = activity;
        this.type = type;
        this.address = address;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // A type other than 1, 2 or 3 deletes nothing, but the dialog is still cancelled.
        if (type == 1) {
            activity.toAddressView.deleteAddress(address);
        } else if (type == 2) {
            activity.ccAddressView.deleteAddress(address);
        } else if (type == 3) {
            activity.bccAddressView.deleteAddress(address);
        }
        dialog.cancel();
    }
}
