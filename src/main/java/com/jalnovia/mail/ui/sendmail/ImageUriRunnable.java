/*
 * Deferred task that hands one URI to the activity's addAttachment when it runs, on whichever
 * thread or handler executes it.
 */
package com.jalnovia.mail.ui.sendmail;

import android.net.Uri;

class ImageUriRunnable implements Runnable {
    final SendMailActivity activity;
    final Uri uri;

    ImageUriRunnable(SendMailActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        activity.addAttachment(uri);
    }
}
