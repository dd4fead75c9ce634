/*
 * Handles the register request (code 5) and the result the service reports back (code 17). A
 * request is turned into a login when a usable client id is already stored; otherwise, with the
 * network up, it calls register on the bound service. A successful result stores the returned
 * client id and posts a login message, so registration is always followed by a login.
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
import com.jalnovia.android.push.PushConstants;
import com.jalnovia.android.push.core.AppPreferences;
import com.jalnovia.android.push.core.PushServiceConnection;

public class AppRegisterHandler implements MessageCallback {
    /**
     * Per handler instance; once cleared it stays cleared for the life of this handler, and the
     * state machine keeps one handler instance.
     */
    private boolean checkEnabled = true;

    @Override
    public void handleMessage(StateMachine caller, Message msg) {
        switch (msg.what) {
            case 5:
                register2(caller.getContext(), caller, msg);
                break;
            case 17:
                handleRegisterResult(caller.getContext(), caller, msg);
                break;
            default:
                Logger.error("AppRegisterHandler", "Invalid message type", new Object[0]);
        }
    }

    public void register2(Context context, StateMachine caller, Message msg) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        String clientId = preferences.getClientId();
        // A stored client id containing lowercase letters forces a new registration
        if ((!StringUtil.isEmpty(clientId)) && (!hasLowerCase(clientId))) {
            Logger.warn("AppRegisterHandler", "App registered and ignore it, start login now", new Object[0]);
            // Passes the original data on, so a "flag_force" in the register request also reaches
            // the login throttle.
            caller.sendMessageWithData(6, msg.getData());
        } else if (!SetupStateHolder.isNetworkAvailable(context)) {
            Logger.warn("AppRegisterHandler", "Network is not available and ignore refresh message", new Object[0]);
        } else {
            try {
                String version = PackageUtil.getVersionName(context);
                PushServiceConnection.getInstance().getService().register(context.getPackageName(), preferences.getAppKey(), preferences.getAppSecret(), PushConstants.SDK_VERSION, version);
            } catch (Exception e) {
                Logger.exception("AppRegisterHandler", e, "App register exception", new Object[0]);
            }
        }
    }

    public boolean hasLowerCase(String str) {
        boolean result = false;
        // For example, "ABC123" returns false and turns checking off, so a later "abc" also
        // returns false; "abc" first returns true and checking stays on.
        if (this.checkEnabled) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if ((c >= 'a') && (c <= 'z')) {
                    return true;
                }
            }

            // Stop checking once an id without lowercase letters was seen
            this.checkEnabled = false;
        }
        return result;
    }

    public void handleRegisterResult(Context context, StateMachine caller, Message msg) {
        Bundle bundle = msg.getData();
        AppPreferences preferences = AppPreferences.getInstance(context);
        int code = BundleUtil.getInt(bundle, "ret_code", -1);
        String message = BundleUtil.getString(bundle, "ret_message", "");
        String clientId = BundleUtil.getString(bundle, "clientId", null);
        // A missing code reads as -1, so a reply without "ret_code" counts as a failure and stores
        // nothing.
        if (code != 0) {
            Logger.error("AppRegisterHandler", "Push app register failed, (code=%d,msg=%s)", new Object[] { Integer.valueOf(code), message });
        } else if (clientId != null) {
            preferences.setClientId(clientId);

            // Unlike the direct path in register2, this login message carries no data, so it has
            // no "flag_force".
            caller.sendEmptyMessage(6);
        } else {
            Logger.error("AppRegisterHandler", "Push app register failed, client id is empty", new Object[0]);
        }
    }
}
