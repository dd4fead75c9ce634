/*
 * Holds toast durations and the missed-call server base address, building request URLs from it.
 */
package com.jalnovia.android.wo.mc;

import com.jalnovia.android.mc.util.Logger;

public class MissedCallConfiguration
{
    public static final int ERROR_TOAST_DURATION = 10;
    public static final int SUCCESS_TOAST_DURATION = 5;
    public static final String PRO_HOST = "http://missedcall.example:7777/MissedCall";
    /**
     * Mutable, so makeUrl uses whatever host was last assigned.
     */
    public static String HOST = PRO_HOST;

    public static String makeUrl(String path) {
        return String.format("%s/%s", HOST, path);
    }

    public static void enableDebugMode(boolean debug) {
        // Only raises the log level; false leaves it as is.
        if (debug)
            Logger.setLevel(5);
    }
}
