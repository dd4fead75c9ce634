/*
 * Formats a Date as four-digit year, two-digit month and two-digit day joined by hyphens, with a
 * new formatter on each call.
 */
package com.welverex.push.util.format;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
	public static String format2(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
}
