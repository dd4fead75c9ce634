package com.jalnovia.mail.ui.contact;

/**
 * A finished sync of the mail contacts reloads the contact screen's lists.
 */
public class ShowSyncListener implements ContactsSyncTask.Listener {
    private final ContactShowActivity activity;

    public ShowSyncListener(ContactShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContactsSynced() {
        new ShowLoadTask(activity).run();
    }
}
