/*
 * Runnable that reloads LocalContactActivity's contacts on the running thread, then posts message
 * 24579 so the activity's handler redraws the list.
 */
package com.jalnovia.mail.ui.mainpage.activity;

class LocalContactRefreshTask implements Runnable {

    final LocalContactActivity localContactActivity;

    LocalContactRefreshTask(LocalContactActivity localcontactActivity) {
        localContactActivity = localcontactActivity;
    }

    @Override
    public void run() {
        localContactActivity.loadContacts();
        localContactActivity.handler.sendEmptyMessage(24579);
    }
}
