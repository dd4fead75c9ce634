/*
 * Runnable that reloads LocalContactActivity's contacts where it runs and then posts 24579,
 * leaving the list redraw to the activity's handler.
 */
package com.jalnovia.mail.ui.mainpage.activity;

class LocalContactReloadTask implements Runnable {

    final LocalContactActivity localContactActivity;

    LocalContactReloadTask(LocalContactActivity localcontactActivity) {
        localContactActivity = localcontactActivity;
    }

    @Override
    public void run() {
        localContactActivity.loadContacts();
        localContactActivity.handler.sendEmptyMessage(24579);
    }
}
