package cn.sharesdk.open.statistics;

import android.util.Base64;

/**
 * Encodes the data part of an event the way the statistics log carries it.
 */
public class EventManager {

	/**
	 * Base64 of the UTF-8 bytes, on one line.
	 */
	public static String getBase64FromString(String str) {
		if (str == null) {
			return "";
		}
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (java.io.UnsupportedEncodingException e) {
			return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
		}
	}
}
