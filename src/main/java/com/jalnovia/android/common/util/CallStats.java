/*
 * Keeps process-wide, per-name call counts and summed durations in one static map. Every access
 * locks the map itself, so record, getCalls and snapshot can run on any thread. snapshot lists
 * names in sorted order because the map is a TreeMap.
 */
package com.jalnovia.android.common.util;

import android.os.Bundle;

import java.util.Map;
import java.util.TreeMap;

/**
 * Counts calls by name with their total time in microseconds. snapshot gives one Bundle per name
 * with "calls" and "time".
 */
public class CallStats {
    /**
     * Each value has two slots: index 0 is the call count and index 1 the summed microseconds.
     */
    private static final Map<String, long[]> stats = new TreeMap<String, long[]>();

    public static void record(String name, long micros) {
        synchronized (stats) {
            long[] entry = stats.get(name);
            if (entry == null) {
                entry = new long[2];
                stats.put(name, entry);
            }
            entry[0]++;
            entry[1] += micros;
        }
    }

    public static long getCalls(String name) {
        synchronized (stats) {
            long[] entry = stats.get(name);
            return entry != null ? entry[0] : 0;
        }
    }

    public static Bundle snapshot() {
        Bundle result = new Bundle();
        synchronized (stats) {
            for (Map.Entry<String, long[]> e : stats.entrySet()) {
                Bundle info = new Bundle();
                info.putLong("calls", e.getValue()[0]);
                info.putLong("time", e.getValue()[1]);
                result.putBundle(e.getKey(), info);
            }
        }
        return result;
    }
}
