/*
 * Runnable that hands one stored notification and its "nid" to the caller's onNotificationShowed
 * callback, run on TaskExecutor during login.
 */
package com.jalnovia.android.push.core.processor.handler;

import android.content.Context;
import android.os.Bundle;

import com.jalnovia.android.util.BundleUtil;
import com.jalnovia.android.push.PushCallback;

class NotificationShowedTask implements Runnable {

    final PushCallback callback;
    final Context context;
    final Bundle bundle;
    final AppLoginHandler handler;

    NotificationShowedTask(AppLoginHandler appLoginHandler, PushCallback userCallback, Context context, Bundle bundle) {
        this.handler = appLoginHandler;
        this.callback = userCallback;
        this.context = context;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // A notification without "nid" is reported with -1.
        callback.onNotificationShowed(this.context, BundleUtil.getInt(this.bundle, "nid", -1), this.bundle);
    }
}
