package com.jalnovia.android.common.util;

import android.os.Bundle;
import android.os.SystemClock;

/**
 * Runtime facts of the process that hosts the push service, for the service's clients and the
 * diagnostic report. Empty while disabled.
 */
public class RuntimeInfo {
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static Bundle collect() {
        Bundle info = new Bundle();
        if (enabled) {
            Runtime runtime = Runtime.getRuntime();
            info.putLong("uptime", SystemClock.elapsedRealtime());
            info.putLong("memoryUsed", runtime.totalMemory() - runtime.freeMemory());
            info.putLong("memoryMax", runtime.maxMemory());
            info.putInt("threads", Thread.activeCount());
            info.putBundle("calls", CallStats.snapshot());
        }
        return info;
    }
}
