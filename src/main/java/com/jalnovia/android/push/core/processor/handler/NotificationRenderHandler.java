/*
 * Builds and posts the system notification for one stored push from its payload title, content and
 * button keys, then hands the nid and bundle to the app's callback on TaskExecutor. broadcast
 * gives every tap target its own PendingIntent, bound to this package.
 */
package com.jalnovia.android.push.core.processor.handler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.common.util.TaskExecutor;
import com.jalnovia.android.push.PushCallback;
import com.jalnovia.android.push.PushConfig;
import com.jalnovia.android.statemachine.MessageCallback;
import com.jalnovia.android.statemachine.StateMachine;
import com.jalnovia.android.util.BundleUtil;

/**
 * Shows a stored notification (13, with its record merged in by LoadNotificationFilter). A click,
 * a dismissal and each button come back to the SDK's PushReceiver as broadcasts carrying the nid.
 */
public class NotificationRenderHandler implements MessageCallback {
    /**
     * Every push notification shares this channel; creating an existing channel again with the
     * same id does not reset the user's settings for it.
     */
    private static final String CHANNEL = "push";

    @Override
    public void handleMessage(StateMachine caller, Message msg) {
        final Context context = caller.getContext();
        final Bundle bundle = msg.getData();
        final int nid = BundleUtil.getInt(bundle, "nid", -1);
        String appKey = BundleUtil.getString(bundle, "appKey", "");

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // Falls back to a system icon when the app declares none (id 0), because a notification
        // without a small icon is rejected.
        int icon = context.getApplicationInfo().icon;
        // Request codes give each notification a block of 16: click nid*16, dismissal nid*16+1,
        // buttons from nid*16+2. For nid 3 that is 48, 49 and 50 onward. Distinct codes keep the
        // PendingIntents apart, since intents that differ only in extras count as the same one.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(BundleUtil.getString(bundle, "payload.title", ""))
                .setContentText(BundleUtil.getString(bundle, "payload.content", ""))
                .setAutoCancel(true)
                .setContentIntent(broadcast(context, "android.push.notification.action.CLICKED", nid * 16,
                        BundleUtil.of("nid", nid, "appKey", appKey)))
                .setDeleteIntent(broadcast(context, "android.push.notification.action.CANCELED", nid * 16 + 1,
                        BundleUtil.of("nid", nid, "appKey", appKey)));
        String[] buttons = BundleUtil.getStringArray(bundle, "payload.buttons", new String[0]);
        // At most 14 buttons, the slots left in the block of 16; for nid 3, button i gets code
        // 50+i, up to 63.
        for (int i = 0; i < buttons.length && i < 14; i++) {
            String title = BundleUtil.getString(bundle, "payload.button_" + buttons[i] + ".title", buttons[i]);
            builder.addAction(0, title, broadcast(context, "android.push.notification.action.BUTTON_CLICKED",
                    nid * 16 + 2 + i, BundleUtil.of("nid", nid, "appKey", appKey, "clicked_button_index", i)));
        }
        // Posting under the nid replaces any notification already shown with that id.
        manager.notify(nid, builder.build());

        final PushCallback userCallback = (PushCallback) msg.obj;
        if (userCallback != null) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    userCallback.onNotificationShowed(context, nid, bundle);
                }
            });
        }
    }

    private static PendingIntent broadcast(Context context, String action, int requestCode, Bundle extras) {
        Intent intent = new Intent(PushConfig.formatAction(action));
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        // FLAG_IMMUTABLE exists from API 23; newer Android versions reject a PendingIntent that
        // states no mutability.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }
}
