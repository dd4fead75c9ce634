/*
 * Writes debug-level log lines under a fixed tag or a given one; String.valueOf turns a null
 * message into the text "null" instead of failing.
 */
package com.valmetra.sdk.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "ValmetraSdk";

	public static void log(Object message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void log(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}
}
