/*
 * Signs a message by hex-encoding it with WOHexString, appending md5key and hashing the result
 * with WoMd5. check recomputes such a hash and compares it with signHex.
 */
package com.lordavex.wo_key;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WoCheck {
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");
	private static String md5key = "MD5_KEY";

	public static boolean check(String msg, String signHex) {
		// 计算前一小时， 当前时间和后一小时有可能的时间
		String hours[] = new String[3];
		Date now = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(now);
		c.add(Calendar.HOUR, -1);
		hours[0] = format.format(c.getTime());

		c.add(Calendar.HOUR, 1);
		hours[1] = format.format(c.getTime());

		c.add(Calendar.HOUR, 1);
		hours[2] = format.format(c.getTime());

		hours[0] = md5key;
		// A null message or signature returns false, and the comparison is exact and
		// case-sensitive.
		if (signHex != null && msg != null) {
			for (String hour : hours) {
				String str = WOHexString.encode(msg) + hours[0];
				String data = WoMd5.encode(str);
				if (data.equals(signHex)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String make(String msg) {
		Date now = new Date();
		String hour = format.format(now);
		String key = md5key;
		String str = WOHexString.encode(msg) + key;
		return WoMd5.encode(str);
	}
}
