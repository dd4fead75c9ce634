package cn.wo.mail.framework.core.util;

import android.util.Log;

import cn.wo.mail.framework.core.config.Config;

/**
 * Log lines of the core, written only while Config.logEnabled is on.
 */
public class AppLog {

    public static void debug(String tag, String msg) {
        if (Config.logEnabled) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (Config.logEnabled) Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (Config.logEnabled) Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (Config.logEnabled) Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        if (Config.logEnabled) Log.e(tag, msg, e);
    }

    public static void log(String tag, String msg) {
        if (Config.logEnabled) Log.v(tag, msg);
    }

    public static void log(String tag, String msg, Throwable e) {
        if (Config.logEnabled) Log.v(tag, msg, e);
    }
}
