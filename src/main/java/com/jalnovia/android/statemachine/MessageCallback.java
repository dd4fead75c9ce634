package com.jalnovia.android.statemachine;

import android.os.Message;

/**
 * Handles the messages registered for it on a StateMachine, on the machine's thread.
 */
public interface MessageCallback {
    void handleMessage(StateMachine caller, Message msg);
}
