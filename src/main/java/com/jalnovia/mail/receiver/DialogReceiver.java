/*
 * Receives the quick-reply alert broadcast and opens the quick-reply dialog, passing along the
 * bundle sent under the "QUICK_REPLY" extra.
 */
package com.jalnovia.mail.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovia.mail.ui.DialogActivity;

/**
 * 类描述：接收快速回复弹框广播
 */
public class DialogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("com.jalnovia.mail.broadcast.AlertDialog".equals(intent.getAction())) {

            // 弹出快捷回复框
            Bundle bundle = intent.getBundleExtra("QUICK_REPLY");

            // The bundle is passed as received. It is null when the extra is missing.
            DialogActivity.launchQuickReply(context, bundle);
        }
    }
}
