package com.jalnovia.android.push.core.processor.handler;

import android.content.Context;
import android.os.Bundle;

import com.jalnovia.android.push.PushCallback;
import com.jalnovia.android.push.notification.NotificationStore;

/**
 * Queued by NotificationActionHandler after a click: the notification is done with, so it leaves
 * the store, and the app callback hears of the click.
 */
class NotificationClickedTask implements Runnable {
    final NotificationActionHandler handler;
    final PushCallback callback;
    final Context context;
    final int nid;
    final Bundle bundle;

    NotificationClickedTask(NotificationActionHandler handler, PushCallback callback, Context context, int nid, Bundle bundle) {
        this.handler = handler;
        this.callback = callback;
        this.context = context;
        this.nid = nid;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        NotificationStore.getInstance(context).remove(nid);
        callback.onNotificationClicked(context, nid, bundle);
    }
}
