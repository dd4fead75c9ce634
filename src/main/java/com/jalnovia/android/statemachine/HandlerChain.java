/*
 * Keeps state handlers in a circular, doubly linked list of HandlerNodes whose root is the handler
 * given to the constructor. Added handlers go in just before the root, so they run in the order
 * they were added and the root comes last. Dispatch starts at current, which is the first added
 * handler, or the root when nothing was added.
 */
package com.jalnovia.android.statemachine;

import android.os.Message;

public class HandlerChain {

    private HandlerNode root;
    private HandlerNode current;

    public HandlerChain(StateHandler rootHandler) {
        insertNode(null, rootHandler);
    }

    //----------------Public Methods----------------//

    public void addHandler(StateHandler handler) {
        HandlerNode newNode = insertNode(root, handler);
        if (current == root) {
            current = newNode;
        }
    }

    /**
     * The constructor always creates a node and current is never cleared, so this returns true for
     * every chain built here.
     */
    public boolean dispatch(StateMachine machine, Message msg) {
        if (current != null) {
            current.dispatch(machine, msg);
            return true;
        } else {
            return false;
        }
    }

    //----------------Private Methods----------------//

    /**
     * 插入节点
     */
    private HandlerNode insertNode(HandlerNode prevNode, StateHandler handler) {
        HandlerNode node = new HandlerNode();
        node.setHandler(handler);
        if (prevNode == null) {
            node.setNext(node);
            node.setPrevious(node);
            root = node;
            current = node;
        } else {
            node.setNext(prevNode);
            node.setPrevious(prevNode.getPrevious());
            prevNode.getPrevious().setNext(node);
            prevNode.setPrevious(node);
        }
        return node;
    }
}
