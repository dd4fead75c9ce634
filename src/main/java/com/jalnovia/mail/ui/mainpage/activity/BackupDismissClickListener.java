/*
 * Click listener that closes the dialog held by a BackupAndRecoverActivity when the bound view is
 * tapped.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;

class BackupDismissClickListener implements View.OnClickListener {

    final BackupAndRecoverActivity backupActivity;

    BackupDismissClickListener(BackupAndRecoverActivity backupandrecoveractivity) {
        backupActivity = backupandrecoveractivity;
    }

    @Override
    public void onClick(View v) {
        // The activity's dialog field must be assigned before any click arrives, or this call
        // throws NullPointerException.
        backupActivity.dialog.dismiss();
    }
}
