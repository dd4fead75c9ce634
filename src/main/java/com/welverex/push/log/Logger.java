package com.welverex.push.log;

import android.util.Log;

/**
 * android logger for debug
 * @ClassName: Logger
 */
public class Logger {
	/**
	 * debug only
	 * @Title: logInfo
	 */
	public static void logInfo(String tag, String msg, Object args, boolean debugAble){
		// Message and args go on two separate lines, each prefixed "==>"; nothing is logged unless
		// debugAble is true.
		if(debugAble)
			Log.i(tag, "==>" + msg + "\n" + "==>" + args);
	}
	
	/**
	 * debug only
	 * @Title: logError
	 */
	public static void logError(String tag, String msg, Object args, boolean debugAble){
		if(debugAble)
			Log.e(tag, "==>" + msg + "\n" + "==>" + args);
	}
}
