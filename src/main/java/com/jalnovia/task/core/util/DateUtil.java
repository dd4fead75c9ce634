/*
 * Static date helpers, all working in the device's default time zone. Day bounds are built by
 * printing a date as yyyy-MM-dd, appending a fixed clock time, and parsing the text back.
 * formatDateDayBegin and formatDateDayEnd do this through formatDateAsTime and
 * formatDateAsTimeStr. The inclusive day checks and the calendar-day differences rest on those
 * bounds.
 */
package com.jalnovia.task.core.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类<br/>
 */
public class DateUtil {

	/**
	 * Compact pattern with minute precision and no separators.
	 */
	public static final String FORMAT_LONG_DATE = "yyyyMMddHHmm";
	public static final String FORMAT_LONG_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_SHORT_DATE = "yyyy-MM-dd";

	public static long getNowTime() {
		return (new Date()).getTime();
	}

	public static boolean inToday(long time) {
		return inToday(new Date(time));
	}

	@SuppressLint("SimpleDateFormat")
	public static boolean inToday(Date sth) {
		Date today = new Date();
		Date beginToday = formatDateDayBegin(today);
		Date endToday = formatDateDayEnd(today);
		// Both bounds count as today, so exactly midnight and exactly 23:59:59 return true;
		// 23:59:59.500 is after the end bound and returns false.
		return ((sth.before(endToday) && sth.after(beginToday))
				|| sth.compareTo(beginToday) == 0 || sth.compareTo(endToday) == 0);

	}

	/**
	 * 获取两个时间的天数差 time2> time1
	 */
	public static long dayDiff(Date time1, Date time2) {
		// Integer division truncates toward zero, so 47 hours gives 1. A time2 earlier than time1
		// gives a negative or zero result.
		return (time2.getTime() - time1.getTime()) / (24 * 60 * 60 * 1000);
	}
	
	public static long dayDiffAsBeginEnd(Date time1, Date time2) {
		time1 = formatDateDayBegin(time1);
		time2 = formatDateDayEnd(time2);
		// The span runs from the start of the first day to the last second of the second day. The
		// same day gives 86399 s, about 0.99999 days, floored to 0. Consecutive days give about
		// 1.99999, floored to 1. The result therefore counts calendar days, not elapsed hours.
		return (long) Math.floor((time2.getTime() - time1.getTime()) / (24d * 60 * 60 * 1000));
	}

	/**
	 * 获取两个时间的天数差 time2> time1
	 */
	public static long timeDiff(long time1, long time2) {
		return (time2 - time1) / (24 * 60 * 60 * 1000);
	}
	
	public static long timeDiffAsBeginEnd(long time1, long time2) {
		// dayDiffAsBeginEnd snaps both ends to day bounds again; a bound that is already snapped
		// comes back unchanged.
		return dayDiffAsBeginEnd(beginFormatDate(time1), endFormatDate(time2));
	}

	/**
	 * 计算time与今天的时间差
	 */
	public static long timeDiffToday(long time) {
		// Positive for times in the past, counted in whole elapsed 24-hour spans up to now.
		return timeDiff(time, getNowTime());
	}
	
	public static long timeDiffTodayBeginEnd(long time) {
		return timeDiffAsBeginEnd(time, getNowTime());
	}

	/**
	 * 明天
	 * 
	 * @param days
	 *            天数
	 */
	public static Date nextDay(Date base, int days) {
		Calendar calendar = Calendar.getInstance();
		// A null base counts from the current moment.
		if (base != null)
			calendar.setTime(base);
		calendar.add(Calendar.DAY_OF_YEAR, days);
		return calendar.getTime();
	}

	/**
	 * 判断指定时间是星期几
	 */
	public static int getWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Returns Calendar constants, Sunday = 1 through Saturday = 7.
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * February is stored as 28; getMonthDayNum adds the leap day.
	 */
	private static int[] monDays = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31,
			30, 31 };

	/**
	 * 指定时间的月份的天数
	 */
	public static int getMonthDayNum(Calendar calendar) {

		// Calendar.MONTH is zero-based, so the +1 gives 1 to 12, and months - 1 then indexes
		// monDays.
		int months = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		int days = 0;

		if (2 == months) {
			// 判断润年：年份中能被4整除但不能被100整除或者能被400整除
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				// For example, 2000 and 2024 get 29; 1900 gets 28 because it divides by 100 but
				// not by 400.
				days = monDays[1] + 1;
			} else {
				days = monDays[1];
			}
		} else {
			days = monDays[months - 1];
		}

		return days;
	}
	
	public static Date beginFormatDate (long time) {
		return formatDateDayBegin(new Date(time));
	}
	
	public static Date endFormatDate (long time) {
		return formatDateDayEnd(new Date(time));
	}
	
	@SuppressLint("SimpleDateFormat")
	public static Date formatDateDayBegin (Date date) {
		// The time-of-day is dropped by formatting only the date part and parsing it back with the
		// time set to midnight.
		return formatDateAsTime(date, " 00:00:00");
	}
	
	@SuppressLint("SimpleDateFormat")
	public static Date formatDateDayEnd (Date date) {
		return formatDateAsTime(date, " 23:59:59");
	}
	
	public static String beginFormat (Date date) {
		return formatDateAsTimeStr(date, "00:00:00");
	}
	
	public static String endFormat (Date date) {
		return formatDateAsTimeStr(date, "23:59:59");
	}

	public static String formatDate(long time, String format) {
		return formatDate(new Date(time), format);
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatDate(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	@SuppressLint("SimpleDateFormat")
	public static Date formatDateAsTime(Date date, String time) {
		// If parsing fails, the stack trace is printed and the input date is returned unchanged.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateTime = formatDateAsTimeStr(date, time);
		try {
			date = sdf.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static String formatDateAsTimeStr(Date date, String time) {
		// The result is the date as yyyy-MM-dd, a space, then the time text exactly as passed.
		return formatDate(date, DateUtil.FORMAT_SHORT_DATE) + " " + time;
	}
	

}
