package com.jalnovia.android.push.core.processor.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.common.util.TaskExecutor;
import com.jalnovia.android.push.PushCallback;
import com.jalnovia.android.push.core.AppPreferences;
import com.jalnovia.android.push.net.PushCenterApi;
import com.jalnovia.android.statemachine.MessageCallback;
import com.jalnovia.android.statemachine.StateMachine;
import com.jalnovia.android.util.BundleUtil;
import com.jalnovia.android.util.Logger;

import org.json.JSONObject;

/**
 * A custom message (16) goes to the app as it is: its JSON content becomes the message bundle
 * (title, content, extras, ...) with the message id added. Receipt is reported to the push centre
 * (state 1) and the app's sync time moves up to the message's.
 */
public class CustomMessageHandler implements MessageCallback {

    @Override
    public void handleMessage(StateMachine caller, Message msg) {
        final Context context = caller.getContext();
        final PushCallback userCallback = (PushCallback) msg.obj;
        Bundle data = msg.getData();
        AppPreferences preferences = AppPreferences.getInstance(context);

        String messageId = BundleUtil.getString(data, "messageId", "");
        final Bundle message = toMessage(BundleUtil.getString(data, "content", ""));
        message.putString("messageId", messageId);

        PushCenterApi.reportStatus(context, messageId, BundleUtil.getInt(data, "type", -1), preferences.getAppKey(),
                preferences.getAppSecret(), BundleUtil.getString(data, "clientId", preferences.getClientId()), 1);
        updateSyncTime(preferences, BundleUtil.getLong(data, "syncTime", 0L));

        if (userCallback != null) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    userCallback.onMessageReceived(context, message);
                }
            });
        }
    }

    /**
     * Content that is not a JSON object reaches the app under "content".
     */
    static Bundle toMessage(String content) {
        try {
            return BundleUtil.fromJson(new JSONObject(content));
        } catch (Exception e) {
            Logger.debug("CustomMessageHandler", "Plain message content");
            return BundleUtil.of("content", content);
        }
    }

    static void updateSyncTime(AppPreferences preferences, long syncTime) {
        if (syncTime > preferences.getSyncTime()) {
            preferences.setSyncTime(syncTime);
        }
    }
}
