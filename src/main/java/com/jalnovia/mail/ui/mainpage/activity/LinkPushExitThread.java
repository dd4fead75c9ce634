/*
 * Background thread that waits five seconds, then closes the loading indicator through
 * DialogUtils.stopLoading; an interrupt or other exception is logged instead.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.util.Log;

import com.jalnovia.mail.core.util.DialogUtils;

class LinkPushExitThread extends Thread {

    final LinkPushActivity linkPushActivity;

    LinkPushExitThread(LinkPushActivity linkpushActivity) {
        linkPushActivity = linkpushActivity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(5000);
            DialogUtils.stopLoading();
        } catch (Exception e) {
            Log.e("", "Stop error");
        }
    }
}
