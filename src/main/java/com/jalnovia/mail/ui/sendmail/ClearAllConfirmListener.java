/*
 * Positive-button handler that dismisses the activity's managed dialog with id 1 and then discards
 * the current draft through the activity.
 */
package com.jalnovia.mail.ui.sendmail;

import android.content.DialogInterface;

class ClearAllConfirmListener implements DialogInterface.OnClickListener {
    final SendMailActivity activity;

    ClearAllConfirmListener(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog(1);
        activity.discardDraft();
    }
}
