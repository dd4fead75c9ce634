/*
 * Static logging helpers over Android's Log, gated by one shared level: each method writes only
 * when that level is at or above its own threshold, and formats the message with String.format
 * only when arguments are given. Because the level is static, a setLevel call affects every caller
 * in the process.
 */
package com.jalnovia.android.mc.util;

import android.util.Log;

/**
 * 输出日志到控制台的工具类。
 */
public class Logger {
    public static final int OFF = 0;
    public static final int ERROR = 1;
    public static final int WARN = 2;
    public static final int INFO = 3;
    public static final int DEBUG = 4;

    /**
     * Default OFF (0) suppresses all output; being public, it can also be assigned directly
     * instead of through setLevel.
     */
    public static int level = OFF;

    public static int getLevel() {
        return level;
    }

    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static void info(String tag, String message, Object... values) {
        if (getLevel() >= INFO) {
            // With no values the message is printed as is, so a '%' in it is not parsed; at level
            // WARN (2) this is skipped, since 2 < 3.
            Log.i(tag, values.length == 0 ? message : String.format(message, values));
        }
    }

    public static void debug(String tag, String message, Object... values) {
        if (getLevel() >= DEBUG) {
            Log.d(tag, values.length == 0 ? message : String.format(message, values));
        }
    }

    public static void error(String tag, String message, Object... values) {
        if (getLevel() >= ERROR) {
            Log.e(tag, values.length == 0 ? message : String.format(message, values));
        }
    }

    public static void warn(String tag, String message, Object... values) {
        if (getLevel() >= WARN) {
            Log.w(tag, values.length == 0 ? message : String.format(message, values));
        }
    }

    public static void errorWithCause(String tag, Throwable throwable, String message, Object... values) {
        if (getLevel() >= ERROR) {
            // Same gate as error, but the throwable is passed to Log.e so its stack trace is
            // printed too.
            Log.e(tag, values.length == 0 ? message : String.format(message, values), throwable);
        }
    }

}
