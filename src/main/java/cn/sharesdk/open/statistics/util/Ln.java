/*
 * Wraps android.util.Log so that each method writes only when the static DebugMode flag is true.
 * The flag defaults to false and callers can change it. Overloads that take an Exception put its
 * text before the bracketed message. The e and w exception overloads also log each stack frame on
 * its own line.
 */
package cn.sharesdk.open.statistics.util;

import android.util.Log;

/**
 * 日志真机工具类
 * 
 */
public class Ln{
	// 设置模式
	public static boolean DebugMode = false;

	public static void i(String TAG, String msg) {
		if (DebugMode) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * e is dereferenced only while DebugMode is on, so a null exception fails only in debug mode.
	 */
	public static void i(String TAG, String msg, Exception e) {

		if (DebugMode) {
			Log.i(TAG, e.toString() +":  [" +msg+ "]");
		}
	}

	public static void e(String TAG, String msg) {
		if (DebugMode) {
			// This two-argument e is the only method that also passes "TAG:msg" to
			// MyCrashHandler.saveInfo2File.
			Log.e(TAG, msg);
			// 记录日志
			MyCrashHandler.saveInfo2File(TAG+":"+msg);
		}
	}

	public static void e(String TAG, String msger, Exception e) {

		if (DebugMode) {
			Log.e(TAG, e.toString() +":  [" +msger+ "]");
			StackTraceElement[] stack = e.getStackTrace();
			for (StackTraceElement stackTraceElement : stack) {
				Log.e(TAG, "        at\t " + stackTraceElement.toString());
			}
		}
	}

	public static void d(String TAG, String msg) {
		if (DebugMode)
			Log.d(TAG, msg);
	}

	public static void d(String TAG, String msg, Exception e) {
		if (DebugMode)
			Log.d(TAG, e.toString() +":  [" +msg+ "]");
	}

	public static void v(String TAG, String msg) {
		if (DebugMode) {
			Log.v(TAG, msg);
		}
	}

	public static void v(String TAG, String msg, Exception e) {
		if (DebugMode) {
			Log.v(TAG, e.toString() +":  [" +msg+ "]");
		}
	}

	public static void w(String TAG, String msg) {
		if (DebugMode) {
			Log.w(TAG, msg);
		}
	}

	public static void w(String TAG, String msg, Exception e) {
		if (DebugMode) {
			Log.w(TAG, e.toString() +":  [" +msg+ "]");
			StackTraceElement[] stack = e.getStackTrace();
			for (StackTraceElement stackTraceElement : stack) {
				Log.w(TAG, "        at\t " + stackTraceElement.toString());
			}
		}
	}
}
