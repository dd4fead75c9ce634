/*
 * Broadcast receiver that keeps a fragment reference; onReceive does nothing with any intent it
 * gets.
 */
package com.jalnovia.mail.ui.comunication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MailReceiver extends BroadcastReceiver {

   final MessageListFragment fragment;

    MailReceiver(MessageListFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
