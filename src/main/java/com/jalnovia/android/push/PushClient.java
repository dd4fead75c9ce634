package com.jalnovia.android.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovia.android.common.util.TaskExecutor;
import com.jalnovia.android.push.core.AppPreferences;
import com.jalnovia.android.push.core.processor.PushMessageProcessor;
import com.jalnovia.android.push.net.PushCenterApi;
import com.jalnovia.android.push.notification.NotificationStore;
import com.jalnovia.android.util.BundleUtil;
import com.jalnovia.android.util.Logger;

/**
 * The app's side of the push SDK. It feeds the app's message processor (codes: 2 start, 5
 * register, 6 login, 9 notification message, 11 logout, 12 notification clicked, 14 button
 * clicked, 16 custom message, 17 register result, 18 login result) and calls the push centre for
 * tags, aliases and message states with the app's key, secret and client id.
 */
public class PushClient {
    private static final String TAG = "PushClient";

    public interface Callback {
        void onCompleted(int code, String message);
    }

    private static Context appContext;
    private static PushMessageProcessor processor;

    public static double getVersion() {
        return PushConstants.VERSION;
    }

    public static synchronized void init(Context context) {
        if (processor == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            processor = PushMessageProcessor.getInstance(appContext);
        }
    }

    /**
     * Registers, or logs in when already registered, unless push is switched off.
     */
    public static void start(Context context) {
        init(context);
        processor.sendEmptyMessage(2);
    }

    public static void resumePush(Context context) {
        init(context);
        AppPreferences.getInstance(context).setPushServiceEnabled(true);
        processor.sendMessageWithData(2, BundleUtil.of("flag_force", true));
    }

    public static void stopPush(Context context) {
        init(context);
        AppPreferences.getInstance(context).setPushServiceEnabled(false);
        processor.sendEmptyMessage(11);
    }

    /**
     * The notification payload the activity was started with (from a notification's action), once.
     */
    public static Bundle onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        String key = PushConfig.formatKey("android.push.NOTIFICATION");
        Bundle data = intent != null ? intent.getBundleExtra(key) : null;
        if (data != null) {
            intent.removeExtra(key);
        }
        return data;
    }

    /**
     * Nothing to release: the SDK keeps no state per activity.
     */
    public static void onActivityStopped(Activity activity) {
        Logger.debug(TAG, "Activity stopped (%s)", activity.getClass().getName());
    }

    /**
     * State 2 is a click, 3 a deletion. The app reports messages it received as custom messages.
     */
    public static void reportMessageState(Context context, String messageId, int state, Callback callback) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        PushCenterApi.reportStatus(context, messageId, PushConstants.MESSAGE_TYPE_CUSTOM, preferences.getAppKey(),
                preferences.getAppSecret(), preferences.getClientId(), state, completion(callback));
    }

    public static void setTag(Context context, String tag, Callback callback) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        PushCenterApi.setTag(context, preferences.getAppKey(), preferences.getAppSecret(), preferences.getClientId(),
                tag, completion(callback));
    }

    public static void deleteTag(Context context, String tag, Callback callback) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        PushCenterApi.deleteTag(context, preferences.getAppKey(), preferences.getAppSecret(),
                preferences.getClientId(), tag, completion(callback));
    }

    public static void bindAlias(Context context, String alias, Callback callback) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        PushCenterApi.bindAlias(context, preferences.getAppKey(), preferences.getAppSecret(),
                preferences.getClientId(), alias, completion(callback));
    }

    public static void unbindAlias(Context context, Callback callback) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        PushCenterApi.unbindAlias(context, preferences.getAppKey(), preferences.getAppSecret(),
                preferences.getClientId(), completion(callback));
    }

    /**
     * A push service may have come or gone with another app, so registration is checked again.
     */
    public static void onPackageAdded(Context context, String packageName) {
        if (!packageName.equals(context.getPackageName())) {
            start(context);
        }
    }

    public static void onPackageRemoved(Context context, String packageName) {
        if (!packageName.equals(context.getPackageName())) {
            start(context);
        }
    }

    /**
     * A forced start skips the register and login throttle.
     */
    public static void onSystemBroadcast(Context context, boolean force) {
        init(context);
        processor.sendMessageWithData(2, BundleUtil.of("flag_force", force));
    }

    public static void handleMessageReceived(Bundle extras, PushCallback callback) {
        int type = BundleUtil.getInt(extras, "type", -1);
        processor.sendMessageWithPayload(type == PushConstants.MESSAGE_TYPE_NOTIFICATION ? 9 : 16, callback, extras);
    }

    public static void handleRegisterCompleted(Bundle extras, PushCallback callback) {
        processor.sendMessageWithPayload(17, callback, extras);
    }

    public static void handleLoginCompleted(Bundle extras, PushCallback callback) {
        processor.sendMessageWithPayload(18, callback, extras);
    }

    public static void handleNotificationClicked(Bundle extras, PushCallback callback) {
        processor.sendMessageWithPayload(12, callback, extras);
    }

    public static void handleNotificationButtonClicked(Bundle extras, PushCallback callback) {
        processor.sendMessageWithPayload(14, callback, extras);
    }

    /**
     * Reports the deletion (state 3), forgets the notification and tells the app.
     */
    public static void handleNotificationCanceled(final Bundle extras, final PushCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int nid = BundleUtil.getInt(extras, "nid", -1);
                NotificationStore store = NotificationStore.getInstance(appContext);
                Bundle record = store.getNotification(nid);
                if (!NotificationStore.isValid(record)) {
                    Logger.error(TAG, "Canceled notification not found (nid=%d)", nid);
                    return;
                }
                store.remove(nid);
                AppPreferences preferences = AppPreferences.getInstance(appContext);
                PushCenterApi.reportStatus(appContext, record.getString("messageId"),
                        BundleUtil.getInt(record, "type", -1), preferences.getAppKey(), preferences.getAppSecret(),
                        BundleUtil.getString(record, "clientId", ""), 3);
                if (callback != null) {
                    callback.onNotificationCanceled(appContext, nid, record);
                }
            }
        });
    }

    /**
     * The SDK starts no downloads of its own, so a finished download is only logged.
     */
    public static void handleDownloadCompleted(Bundle extras, PushCallback callback) {
        Logger.debug(TAG, "Download completed (id=%d)",
                extras != null ? extras.getLong("extra_download_id", -1L) : -1L);
    }

    private static PushCenterApi.CompletionCallback completion(final Callback callback) {
        return new PushCenterApi.CompletionCallback() {
            @Override
            public void onCompleted(int code, String message) {
                if (callback != null) {
                    callback.onCompleted(code, message);
                }
            }
        };
    }
}
