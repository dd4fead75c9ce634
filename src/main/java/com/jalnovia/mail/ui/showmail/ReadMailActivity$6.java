package com.jalnovia.mail.ui.showmail;

class ReadMailActivity$6 implements Runnable {
    ReadMailActivity$6(ReadMailActivity readMailActivity) {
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
