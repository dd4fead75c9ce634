/*
 * Confirm handler for managed dialog 3. It dismisses the dialog first, then discards the current
 * draft through the activity.
 */
package com.jalnovia.mail.ui.sendmail;

import android.content.DialogInterface;

class DiscardConfirmListener implements DialogInterface.OnClickListener {
    final SendMailActivity activity;

    DiscardConfirmListener(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog(3);
        activity.discardDraft();
    }
}
