package com.jalnovia.android.mc.event;

import com.jalnovia.android.mc.util.Broadcaster;
import com.jalnovia.android.mc.util.BroadcasterRegistry;

/**
 * Events by topic, over the shared broadcasters of BroadcasterRegistry.
 */
public class EventBus {

    public static <T> void publish(String topic, T event) {
        BroadcasterRegistry.<T>getBroadcaster(topic).publish(event);
    }

    public static <T> String subscribe(String topic, Broadcaster.Listener<T> listener) {
        return BroadcasterRegistry.<T>getBroadcaster(topic).subscribe(listener);
    }
}
