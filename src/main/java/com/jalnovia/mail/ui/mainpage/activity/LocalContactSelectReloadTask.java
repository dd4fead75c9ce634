/*
 * Runnable that reloads LocalContactSelectActivity's contacts on the calling thread and then posts
 * message 24579 so that activity's handler redraws the list.
 */
package com.jalnovia.mail.ui.mainpage.activity;

class LocalContactSelectReloadTask implements Runnable {

    final LocalContactSelectActivity localContactSelectActivity;

    LocalContactSelectReloadTask(LocalContactSelectActivity localcontactSelectActivity) {
        localContactSelectActivity = localcontactSelectActivity;
    }

    @Override
    public void run() {
        localContactSelectActivity.loadContacts();
        localContactSelectActivity.handler.sendEmptyMessage(24579);
    }
}
