/*
 * Process-wide switches held in static fields.
 */
package cn.wo.mail.framework.core.config;

public class Config {
	/**
	 * HttpConfig copies this value into final fields when that class loads, so calling
	 * setDebugEnabled afterwards does not change those copies.
	 */
	public static boolean debugEnabled = true;
	public static boolean releaseMode = false;
	private static boolean netMonitorEnabled = true;
	
	public static boolean logEnabled = true;

	public static void setDebugEnabled(boolean flag) {
		debugEnabled = flag;
	}

	public static boolean isNetMonitorEnabled() {
		return netMonitorEnabled;
	}

	public static void setNetMonitorEnabled(boolean netMonitorEnabled) {
		Config.netMonitorEnabled = netMonitorEnabled;
	}

	
}
