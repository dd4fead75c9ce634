/*
 * Runnable that reloads LocalContactActivity's contacts on its own thread and posts 24579 for the
 * activity's handler to redraw the list.
 */
package com.jalnovia.mail.ui.mainpage.activity;

class LocalContactSyncTask implements Runnable {

    final LocalContactActivity localContactActivity;

    LocalContactSyncTask(LocalContactActivity localcontactActivity) {
        localContactActivity = localcontactActivity;
    }

    @Override
    public void run() {
        localContactActivity.loadContacts();
        localContactActivity.handler.sendEmptyMessage(24579);
    }
}
