/*
 * Writes debug-level log lines only when the debug flag is on and the message is non-empty;
 * logError goes through this same debug-level path. logException also hands a flagged ErrorInfo's
 * JSON to a new LogEngine before logging the exception message.
 */
package com.welverex.push.util.log;

import android.content.Context;
import android.util.Log;

import com.welverex.push.engine.LogEngine;
import com.welverex.push.error.ErrorInfo;
import com.welverex.push.error.PushException;
import com.welverex.push.util.text.StringUtils;

public class LogUtils {

	public static void logDebug(String tag, String message, Boolean debug) {
		if (debug && StringUtils.isValid(message)) {
			Log.d(tag, message);
		}
	}
	
	public static void logError(String tag, String message, Boolean debug) {
		logDebug(tag, message, debug);
	}
	
	public static void logException(Context context, String tag, PushException e, Boolean debug) {
		if (e != null) {
			ErrorInfo info = e.getErrorInfo();
			if (null != info && info.isFlagged()) {
				LogEngine engine = new LogEngine(context);
				engine.writeLog(info.toJson());
			}

			logDebug(tag, e.getMessage(), debug);
		}
	}
}
