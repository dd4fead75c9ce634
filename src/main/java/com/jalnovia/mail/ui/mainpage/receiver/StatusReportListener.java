/*
 * Logs the result of the push status report sent through PushManager.onMessageClicked, treating
 * code 0 as success and logging the error text for any other code.
 */
package com.jalnovia.mail.ui.mainpage.receiver;

import android.util.Log;

import com.wo.android.push.PushManager;

final class StatusReportListener implements PushManager.OnCompletedListener {

    @Override
    public void onCompleted(int code, String error) {
        if (code == 0) {// 0为成功
            Log.d("DemoReceiver", "send message status report success");
        } else {
            Log.d("DemoReceiver", "send message status report failed:" + error);
        }
    }
}
