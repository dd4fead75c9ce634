/*
 * Posted task that starts attachment loading for the activity's current expanded mail by passing
 * mMultiMail to mailLoadingAttach.
 */
package com.jalnovia.mail.ui.showmail;

class ReadMailLoadExpandedMailRunnable implements Runnable {
    ReadMailLoadExpandedMailRunnable(ReadMailActivity readMailActivity) {
        this.activity = readMailActivity;
    }

    final ReadMailActivity activity;

    /**
     * Reads mMultiMail when run, not when created.
     */
    @Override
    public void run() {
        activity.mailLoadingAttach(activity.mMultiMail);
    }
}
