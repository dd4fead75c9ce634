/*
 * Runnable that reloads the main activity's account data and then, if a communication sync object
 * exists, asks it to load folders.
 */
package com.jalnovia.mail.ui.mainpage;

final class DelayedRefreshTask implements Runnable {
    final MainActivity activity;

    DelayedRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initAccountData();
        if (activity.communicationSync != null) {
            activity.communicationSync.loadFolders();
        }
    }
}
