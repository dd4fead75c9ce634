package com.jalnovia.mail.core.util;

import android.util.Log;

/**
 * Debug lines of the mail screens in the system log.
 */
public class LogUtils {
    private static final String TAG = "WoMail";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
