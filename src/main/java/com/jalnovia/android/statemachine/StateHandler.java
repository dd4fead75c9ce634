/*
 * Contract for one chain link; node is the following link, which may be dispatched to continue.
 */
package com.jalnovia.android.statemachine;

import android.os.Message;

public interface StateHandler {
    void handle(HandlerNode node, StateMachine machine, Message message);
}
