/*
 * One link of a HandlerChain, holding its two neighbours and a StateHandler. dispatch runs that
 * handler and hands it the next node, so the handler can dispatch that node to pass the message
 * along.
 */
package com.jalnovia.android.statemachine;

import android.os.Message;

public class HandlerNode {

    private HandlerNode next;
    private HandlerNode previous;
    private StateHandler handler;

    public HandlerNode getNext() {
        return next;
    }

    public HandlerNode getPrevious() {
        return previous;
    }

    public void setHandler(StateHandler handler) {
        this.handler = handler;
    }

    public void setNext(HandlerNode next) {
        this.next = next;
    }

    public void setPrevious(HandlerNode previous) {
        this.previous = previous;
    }


    public void dispatch(StateMachine machine, Message msg) {
        handler.handle(getNext(), machine, msg);
    }
}
