/*
 * Thread that sleeps five seconds and then closes the progress dialog; any exception from the
 * sleep or the dismiss is only logged.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.util.Log;

import com.jalnovia.mail.core.util.DialogUtils;

final class DismissDelayThread extends Thread {
    @Override
    public void run() {
        try {
            Thread.sleep(5000);
            DialogUtils.dismissProgress();
        } catch (Exception e) {
            Log.e("", "Stop error");
        }
    }
}
