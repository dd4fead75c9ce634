/*
 * Keeps one broadcaster per key for the life of the class. It creates the broadcaster on first
 * request from the factory, or as a SimpleBroadcaster when no factory is set.
 */
package com.jalnovia.android.mc.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BroadcasterRegistry {

    private static final Map<String, Broadcaster> broadcasters = new ConcurrentHashMap<>();
    private static BroadcasterFactory factory;

    /**
     * 通过唯一的键值获取事件广播器。
     *
     * @param key
     * @param <T>
     * @return
     */
    public static <T> Broadcaster<T> getBroadcaster(String key) {
        // The lock makes the check-and-create step atomic, so two callers asking for a new key at
        // the same time get the same broadcaster.
        synchronized (broadcasters) {
            Broadcaster broadcaster = broadcasters.get(key);
            if (broadcaster == null) {
                if (factory == null) {
                    broadcaster = new SimpleBroadcaster<>();
                } else {
                    broadcaster = factory.create();
                }
                broadcasters.put(key, broadcaster);
            }
            return broadcaster;
        }
    }

    public interface BroadcasterFactory {
        public Broadcaster create();
    }

}
