/*
 * Handles the login request (code 6) and the login result the service reports back (code 18). A
 * login needs a stored client id and the push service enabled; it first hands every stored
 * notification to the caller's callback, then, if the network is up, calls loginV2 on the bound
 * service with the key, secret, client id, versions and sync time. The result code decides whether
 * to reset (1000), log a failure, or record the first sync time, and the callback is then told in
 * every case.
 */
package com.jalnovia.android.push.core.processor.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.statemachine.MessageCallback;
import com.jalnovia.android.statemachine.StateMachine;
import com.jalnovia.android.util.BundleUtil;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.util.PackageUtil;
import com.jalnovia.android.common.util.SetupStateHolder;
import com.jalnovia.android.common.util.StringUtil;
import com.jalnovia.android.common.util.TaskExecutor;
import com.jalnovia.android.push.PushCallback;
import com.jalnovia.android.push.PushConstants;
import com.jalnovia.android.push.core.AppPreferences;
import com.jalnovia.android.push.core.PushServiceConnection;
import com.jalnovia.android.push.notification.NotificationStore;

import java.util.List;

public class AppLoginHandler implements MessageCallback {
    @Override
    public void handleMessage(StateMachine caller, Message msg) {
        switch (msg.what) {
            case 6:
                login(caller.getContext(), caller, msg);
                break;
            case 18:
                handleLoginResult(caller.getContext(), caller, msg);
                break;
            default:
                Logger.error("AppLoginHandler", "Invalid message type", new Object[0]);
        }
    }

    public void login(Context context, StateMachine caller, Message msg) {
        PushCallback userCallback = (PushCallback) msg.obj;
        AppPreferences preferences = AppPreferences.getInstance(context);
        if (StringUtil.isEmpty(preferences.getClientId())) {
            Logger.warn("AppLoginHandler", "App unregister and ignore it", new Object[0]);
        } else if (!preferences.isPushServiceEnabled()) {
            Logger.info("AppLoginHandler", "App disabled push service", new Object[0]);
        } else {
            // Stored notifications are replayed whenever a login proceeds, even if the network
            // check below skips the login call.
            List<Bundle> messages = NotificationStore.getInstance(context).getNotifications();
            if (userCallback != null) {
                for (Bundle bundle : messages) {
                    // Each notification gets its own task on TaskExecutor, so callbacks run off
                    // the machine's thread and the loop does not wait for them.
                    TaskExecutor.getInstance().execute(new NotificationShowedTask(this, userCallback, context, bundle));
                }
            }
            if (!SetupStateHolder.isNetworkAvailable(context)) {
                Logger.warn("AppLoginHandler", "Network is not available and ignore refresh message", new Object[0]);
            } else {
                try {

                    String version = PackageUtil.getVersionName(context);
                    // The reply is not returned here; the outcome comes back later as a code 18
                    // message handled by handleLoginResult.
                    PushServiceConnection.getInstance().getService().loginV2(context.getPackageName(), preferences.getAppKey(), preferences.getAppSecret(), preferences.getClientId(), PushConstants.SDK_VERSION, version, preferences.getSyncTime());
                } catch (Exception e) {
                    Logger.exception("AppLoginHandler", e, "App login exception", new Object[0]);
                }
            }
        }
    }

    public void handleLoginResult(Context context, StateMachine caller, Message msg) {
        Bundle bundle = msg.getData();
        PushCallback userCallback = (PushCallback) msg.obj;
        AppPreferences preferences = AppPreferences.getInstance(context);
        // A missing code reads as -1 and is treated as a failure.
        int code = BundleUtil.getInt(bundle, "ret_code", -1);
        String message = BundleUtil.getString(bundle, "ret_message", "");
        if (code == 1000) {
            // Code 1000 posts a reset (code 10) that clears the client id and sync time; the next
            // register request will then register again instead of logging in.
            caller.sendMessageWithData(10, bundle);
        } else if (code != 0) {
            Logger.error("AppLoginHandler", "Push app login failed, (code=%d,msg=%s)", new Object[] { Integer.valueOf(code), message });
        } else if (preferences.getSyncTime() == 0L) {
            // Stores the current millisecond time multiplied by 1000.
            preferences.setSyncTime(System.currentTimeMillis() * 1000L);
        }
        // Runs for every result code, including failures and 1000, so the callback also learns
        // about unsuccessful logins.
        if (userCallback != null) {
            TaskExecutor.getInstance().execute(new LoginCompletedTask(this, userCallback, context, code, preferences));
        }
    }
}
