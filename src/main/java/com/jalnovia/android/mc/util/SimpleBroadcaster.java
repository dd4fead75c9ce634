/*
 * Delivers each published event synchronously, on the publisher's thread, to every subscribed
 * listener. Each listener is stored under a random UUID key, which subscribe returns.
 */
package com.jalnovia.android.mc.util;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleBroadcaster<M> implements Broadcaster<M> {

    private Map<String, Listener<M>> listeners = new ConcurrentHashMap<>();

    /**
     * 广播事件。
     *
     * @param event
     */
    @Override
    public void publish(M event) {
        if (!listeners.isEmpty()) {
            // Iterating a copy lets listeners subscribe or clear during delivery without changing
            // the current round.
            for (Listener<M> listener : new ArrayList<>(listeners.values())) {
                listener.onEvent(event);
            }
        }
    }

    /**
     * 订阅事件。
     *
     * @param listener
     */
    @Override
    public String subscribe(Listener<M> listener) {
        String key = UUID.randomUUID().toString();
        listeners.put(key, listener);
        return key;
    }

    /**
     * 清除订阅者。
     */
    @Override
    public void clear() {
        listeners.clear();
    }

}
