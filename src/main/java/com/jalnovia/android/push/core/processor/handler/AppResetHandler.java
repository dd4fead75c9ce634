/*
 * Clears the stored client id and sync time through AppPreferences.reset and logs it; it is
 * reached through code 10, which AppLoginHandler posts when login returns 1000.
 */
package com.jalnovia.android.push.core.processor.handler;

import android.os.Message;

import com.jalnovia.android.statemachine.MessageCallback;
import com.jalnovia.android.statemachine.StateMachine;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.push.core.AppPreferences;

public class AppResetHandler implements MessageCallback {

    @Override
    public void handleMessage(StateMachine caller, Message msg) {
        AppPreferences preferences = AppPreferences.getInstance(caller.getContext());

        preferences.reset();
        Logger.info("AppResetHandler", "Push app reset", new Object[0]);
    }
}
