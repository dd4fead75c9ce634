/*
 * Stops any message when the manifest lacks the app key or secret, or when PushConfig has no
 * service or receiver class. It also compares the key last recorded in the "udf.appKey" preference
 * with the current one and clears registration data when they differ, so a changed key leads to a
 * fresh registration.
 */
package com.jalnovia.android.push.core.processor.filter;

import android.os.Message;

import com.jalnovia.android.statemachine.HandlerNode;
import com.jalnovia.android.statemachine.StateHandler;
import com.jalnovia.android.statemachine.StateMachine;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.common.util.StringUtil;
import com.jalnovia.android.push.PushConfig;
import com.jalnovia.android.push.core.AppPreferences;

public class CheckAppPreferencesFilter implements StateHandler {

    @Override
    public void handle(HandlerNode what, StateMachine data, Message arg) {
        AppPreferences preferences = AppPreferences.getInstance(data.getContext());
        try {
            preferences.checkConfig();
        } catch (Throwable e) {
            Logger.error("CheckAppPreferencesFilter", "Please set meta-data %s and %s in AndroidManifest.xml first", new Object[] { "PUSH_APP_KEY",
                    "PUSH_APP_SECRET" });
            return;
        }

        if ((PushConfig.getServiceClass() != null) && (PushConfig.getReceiverClass() != null)) {
            // A changed app key invalidates the stored registration
            String appKey = preferences.getUdf("appKey");
            // On first run the stored value is "" (getUdf's default), which differs from any key,
            // so the key is recorded.
            if (!appKey.equals(preferences.getAppKey())) {
                // The empty check tells first run apart from a real change: only a previously
                // recorded, different key clears the client id and sync time.
                if (!StringUtil.isEmpty(appKey)) {
                    preferences.reset();
                }
                preferences.setUdf("appKey", preferences.getAppKey());
            }
            what.dispatch(data, arg);
        } else {
            Logger.warn("CheckAppPreferencesFilter", "Invalid push service configuration", new Object[0]);
        }
    }
}
