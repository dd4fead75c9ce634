package com.jalnovia.android.push.core.processor.handler;

import android.os.Message;

import com.jalnovia.android.push.core.AppPreferences;
import com.jalnovia.android.statemachine.MessageCallback;
import com.jalnovia.android.statemachine.StateMachine;
import com.jalnovia.android.util.Logger;

/**
 * Start (2): goes on to register (5) with the same callback and data, which logs in instead when
 * the app is registered. Nothing happens while the app has push switched off.
 */
public class StartHandler implements MessageCallback {

    @Override
    public void handleMessage(StateMachine caller, Message msg) {
        if (AppPreferences.getInstance(caller.getContext()).isPushServiceEnabled()) {
            caller.sendMessageWithPayload(5, msg.obj, msg.getData());
        } else {
            Logger.info("StartHandler", "App disabled push service", new Object[0]);
        }
    }
}
