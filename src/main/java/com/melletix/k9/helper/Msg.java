package com.melletix.k9.helper;

import android.util.Log;

/**
 * Short log calls: l for debug output, le for errors.
 */
public class Msg {
    private static final String TAG = "Msg";

    public static void l(String message) {
        Log.d(TAG, message);
    }

    public static void le(String tag, String message) {
        Log.e(tag == null || tag.length() == 0 ? TAG : tag, message);
    }
}
