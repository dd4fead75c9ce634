/*
 * Negative-button handler for managed dialog 3. It dismisses the dialog and leaves the draft
 * untouched.
 */
package com.jalnovia.mail.ui.sendmail;

import android.content.DialogInterface;

class DiscardCancelListener implements DialogInterface.OnClickListener {
    final SendMailActivity activity;

    DiscardCancelListener(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog(3);

    }
}
