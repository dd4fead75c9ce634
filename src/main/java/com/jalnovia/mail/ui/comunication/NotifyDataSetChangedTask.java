/*
 * Tells the fragment's adapter that its data changed so the list redraws, then logs a debug line.
 */
package com.jalnovia.mail.ui.comunication;

import android.util.Log;

class NotifyDataSetChangedTask implements Runnable {
    final MessageListFragment fragment;

    NotifyDataSetChangedTask(MessageListFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
        Log.i("dbgRead", "onClickRead**********notifyDataSetChanged");
    }
}
