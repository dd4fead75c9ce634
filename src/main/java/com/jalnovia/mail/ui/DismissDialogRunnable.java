/*
 * Finishes the given activity when run, unless it is already finishing.
 */
package com.jalnovia.mail.ui;

import android.app.Activity;

/**
 * Closes the hint dialog screen when run.
 */
class DismissDialogRunnable implements Runnable {
    final Activity activity;

    DismissDialogRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skips a second finish when the screen is already closing.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
