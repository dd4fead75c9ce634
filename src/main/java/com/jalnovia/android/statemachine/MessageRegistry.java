/*
 * Registry that the state machine consults by message code: get returns a new list with the
 * callbacks registered for that code, in registration order, followed by the code-less ones.
 */
package com.jalnovia.android.statemachine;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callbacks by message code. A callback registered without a code gets every message, after the
 * ones registered for the code.
 */
public class MessageRegistry {
    /**
     * Read and written only inside the synchronized methods, so the inner ArrayLists are never
     * touched without this object's lock.
     */
    private final SparseArray<List<MessageCallback>> byWhat = new SparseArray<List<MessageCallback>>();
    /**
     * Copy-on-write list, so the unsynchronized register(cb) can run while get copies it.
     */
    private final List<MessageCallback> global = new CopyOnWriteArrayList<MessageCallback>();

    public synchronized void register(int what, MessageCallback cb) {
        List<MessageCallback> list = byWhat.get(what);
        if (list == null) {
            list = new ArrayList<MessageCallback>();
            byWhat.put(what, list);
        }
        // Duplicates are kept, so a callback registered twice for one code appears twice in get's
        // result.
        list.add(cb);
    }

    public void register(MessageCallback cb) {
        global.add(cb);
    }

    public synchronized List<MessageCallback> get(int what) {
        // A fresh list is returned, so callers can iterate it while others register; an unknown
        // code still yields the global callbacks, or an empty list.
        List<MessageCallback> result = new ArrayList<MessageCallback>();
        List<MessageCallback> list = byWhat.get(what);
        if (list != null) {
            result.addAll(list);
        }
        result.addAll(global);
        return result;
    }
}
