package com.jalnovia.android.common.util;

/**
 * Loads AsyncTask on the calling thread the first time, so its result handler is made on the main
 * thread when a receiver calls this first (older platforms bind it to the loading thread).
 */
public class SdkRuntime {
    private static volatile boolean initialized = false;

    public static void ensureInitialized() {
        if (!initialized) {
            try {
                Class.forName("android.os.AsyncTask");
            } catch (ClassNotFoundException e) {
            }
            initialized = true;
        }
    }
}
