package com.jalnovia.mail.ui.contact;

/**
 * Reads the contact screen's phone and mail contacts off the main thread, then has its handler
 * show them.
 */
public class ShowLoadTask implements Runnable {
    private final ContactShowActivity activity;

    public ShowLoadTask(ContactShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ContactShowActivity.triggerLoadContacts(activity);
        ContactShowActivity.getHandler(activity).sendEmptyMessage(ShowHandler.LOADED);
    }
}
