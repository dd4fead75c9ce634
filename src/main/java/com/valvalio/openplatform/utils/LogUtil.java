package com.valvalio.openplatform.utils;

import android.util.Log;

/**
 * The push platform's log: the class as tag, the method before the message.
 */
public class LogUtil {

	public static void showLog(String className, String method, String message) {
		Log.d(className, method + " " + message);
	}
}
