/*
 * Sends a logout for the stored client id and the app key to the bound push service, and only logs
 * when no client id is stored. Stored preferences are left unchanged; clearing them is done by the
 * reset handler.
 */
package com.jalnovia.android.push.core.processor.handler;

import android.os.Message;

import com.jalnovia.android.statemachine.MessageCallback;
import com.jalnovia.android.statemachine.StateMachine;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.common.util.StringUtil;
import com.jalnovia.android.push.core.AppPreferences;
import com.jalnovia.android.push.core.PushServiceConnection;

public class AppLogoutHandler implements MessageCallback {

    @Override
    public void handleMessage(StateMachine caller, Message msg) {
        AppPreferences preferences = AppPreferences.getInstance(caller.getContext());
        String appKey = preferences.getAppKey();
        String clientId = preferences.getClientId();
        if (StringUtil.isEmpty(clientId)) {
            Logger.warn("AppLogoutHandler", "Client id unexisted", new Object[0]);
        } else {
            try {
                PushServiceConnection.getInstance().getService().logout(appKey, clientId);
            } catch (Exception e) {
                // A failed call is only logged and is not retried.
                Logger.exception("AppLogoutHandler", e, "App logout exception", new Object[0]);
            }
        }
    }
}
