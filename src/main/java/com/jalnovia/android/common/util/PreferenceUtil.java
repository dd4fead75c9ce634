package com.jalnovia.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one value in a named private preferences file. Writes are committed at once so
 * another component of the process reads the new value right after.
 */
public class PreferenceUtil {

    private static SharedPreferences of(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String name, String key, String defaultValue) {
        return of(context, name).getString(key, defaultValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        of(context, name).edit().putString(key, value).commit();
    }

    public static long getLong(Context context, String name, String key, long defaultValue) {
        return of(context, name).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String name, String key, long value) {
        of(context, name).edit().putLong(key, value).commit();
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
        return of(context, name).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        of(context, name).edit().putBoolean(key, value).commit();
    }
}
