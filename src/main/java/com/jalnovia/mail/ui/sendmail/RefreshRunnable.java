package com.jalnovia.mail.ui.sendmail;

/**
 * Reloads the contact addresses and asks the UI handler to refresh the list.
 */
class RefreshRunnable implements Runnable {

    final SendMailActivity activity;

    RefreshRunnable(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // addressList must be loaded before message 8 is sent, because the handler reads it.
        activity.loadContactAddresses();
        activity.uiHandler.sendEmptyMessage(8);
    }
}
