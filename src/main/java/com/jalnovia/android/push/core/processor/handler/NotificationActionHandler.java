/*
 * Carries out what a tapped notification asks for. It first reports status 2 for the message to
 * the push center, then acts on the payload's action type: launch this app, start a named activity
 * in this app, open a URL in a browser, or send a broadcast limited to this app's package. The
 * extracted payload goes along under a key built by PushConfig.formatKey, and the caller's
 * callback, if any, is told about the click afterwards on TaskExecutor.
 */
package com.jalnovia.android.push.core.processor.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.statemachine.MessageCallback;
import com.jalnovia.android.statemachine.StateMachine;
import com.jalnovia.android.util.BundleUtil;
import com.jalnovia.android.util.PackageUtil;
import com.jalnovia.android.common.util.TaskExecutor;
import com.jalnovia.android.push.PushCallback;
import com.jalnovia.android.push.PushConfig;
import com.jalnovia.android.push.core.AppPreferences;
import com.jalnovia.android.push.net.PushCenterApi;
import com.jalnovia.android.push.notification.NotificationStore;

public class NotificationActionHandler implements MessageCallback {

    @Override
    public void handleMessage(StateMachine caller, Message msg) {
        Context context = caller.getContext();
        AppPreferences preferences = AppPreferences.getInstance(context);
        PushCallback userCallback = (PushCallback) msg.obj;
        Bundle bundle = msg.getData();

        int nid = BundleUtil.getInt(bundle, "nid", -1);
        String messageId = BundleUtil.getString(bundle, "messageId", "");
        int type = BundleUtil.getInt(bundle, "type", -1);
        String clientId = BundleUtil.getString(bundle, "clientId", "");

        // The report is made before the action, so it goes out even when the action fails or its
        // type is unknown.
        PushCenterApi.reportStatus(context, messageId, type, preferences.getAppKey(), preferences.getAppSecret(), clientId, 2);
        int actionType = BundleUtil.getInt(bundle, "payload.action.actionType", -1);
        Bundle payload = NotificationStore.extractPayload(bundle);
        String extraKey = PushConfig.formatKey("android.push.NOTIFICATION");
        // An unknown or missing type (-1) runs no action but still reaches the report above and
        // the callback below.
        switch (actionType) {
            case 1:
                String packageName = context.getPackageName();
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
                PackageUtil.launchPackage(context, packageName, Intent.FLAG_ACTIVITY_NEW_TASK, BundleUtil.of(extraKey, payload));
                break;
            case 2:
                String className = BundleUtil.getString(bundle, "payload.action.activity", "");
                // The activity is always looked up in this app's package; only the class name
                // comes from the payload.
                ComponentName component = new ComponentName(context.getPackageName(), className);
                Intent intent = new Intent();
                intent.setComponent(component);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(extraKey, payload);
                context.startActivity(intent);
                break;
            case 3:
                String url = BundleUtil.getString(bundle, "payload.action.browser.url", "");
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                Intent broswerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                broswerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(broswerIntent);
                break;
            case 4:
                String action = BundleUtil.getString(bundle, "payload.action.intent", "");
                Intent mIntent = new Intent(action);
                // Restricting the broadcast to this app's package keeps other apps' receivers from
                // getting the payload.
                mIntent.setPackage(context.getPackageName());
                mIntent.putExtra(extraKey, payload);
                context.sendBroadcast(mIntent);
        }

        if (userCallback != null)
            TaskExecutor.getInstance().execute(new NotificationClickedTask(this, userCallback, context, nid, bundle));
    }
}
