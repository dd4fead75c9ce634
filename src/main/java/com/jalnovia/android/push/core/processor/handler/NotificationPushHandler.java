/*
 * Turns an incoming notification push into three steps, in this order: a stored record, a receipt
 * to the push centre, and a request to show it. The app's callback in msg.obj is passed along to
 * the render step.
 */
package com.jalnovia.android.push.core.processor.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.push.core.AppPreferences;
import com.jalnovia.android.push.net.PushCenterApi;
import com.jalnovia.android.push.notification.NotificationStore;
import com.jalnovia.android.statemachine.MessageCallback;
import com.jalnovia.android.statemachine.StateMachine;
import com.jalnovia.android.util.BundleUtil;
import com.jalnovia.android.util.Logger;

/**
 * A notification message (9) is kept in the NotificationStore, reported as received (state 1), and
 * handed on to be shown (13) under its new notification id.
 */
public class NotificationPushHandler implements MessageCallback {

    @Override
    public void handleMessage(StateMachine caller, Message msg) {
        Context context = caller.getContext();
        Bundle data = msg.getData();
        AppPreferences preferences = AppPreferences.getInstance(context);
        String messageId = BundleUtil.getString(data, "messageId", "");
        try {
            // Storing comes first because the nid it returns names the notification from here on;
            // if saving throws, nothing is reported or shown.
            int nid = NotificationStore.getInstance(context).save(data);
            PushCenterApi.reportStatus(context, messageId, BundleUtil.getInt(data, "type", -1),
                    preferences.getAppKey(), preferences.getAppSecret(),
                    BundleUtil.getString(data, "clientId", preferences.getClientId()), 1);
            // Only moves the sync time forward, so an older message that arrives late does not
            // rewind it.
            CustomMessageHandler.updateSyncTime(preferences, BundleUtil.getLong(data, "syncTime", 0L));
            caller.sendMessageWithPayload(13, msg.obj, BundleUtil.of("nid", nid));
        } catch (Exception e) {
            // Any exception from these steps ends the handling, so a failing message is logged and
            // dropped rather than retried.
            Logger.exception("NotificationPushHandler", e, "Invalid notification message (id=%s)", messageId);
        }
    }
}
