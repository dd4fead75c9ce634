/*
 * Static helpers for task screens: joining visitor names, mapping action and status codes to
 * drawables, formatting timestamps, computing reminder presets, and setting view backgrounds
 * across API levels. The methods share no state and need no call order. Each date preset reads the
 * current moment from Calendar.getInstance(), shifts it by days, hours or months, and, apart from
 * laterThreeHour, passes the result with a fixed clock string to DateUtil.formatDateAsTime.
 */
package com.jalnovia.task.ui.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.jalnovia.task.R;
import com.jalnovia.task.core.data.Task;
import com.jalnovia.task.core.data.Vistor;
import com.jalnovia.task.core.data.constant.Status;
import com.jalnovia.task.core.data.constant.TaskStatus;
import com.jalnovia.task.core.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WoTaskUtil {

	/**
	 * A null list and an empty list both give "". Names are joined with ", " and no trailing
	 * separator, so visitors named A, B and C give "A, B, C".
	 */
	public static String getVistorName(List<Vistor> vistors){
		if(vistors == null)
			return "";
		StringBuilder builder = new StringBuilder();
		for(int i = 0 ; i < vistors.size() ; i ++){
			Vistor v = vistors.get(i);
			builder.append(v.getName());
			if(i < vistors.size() - 1){
				builder.append(", ");
			}
		}
		return builder.toString();
	}

	public static Drawable getVistorItemActionDrawable(Context context , int action){
		int bg = 0;
		// Only action codes 1 and 2 select a drawable resource.
		switch (action) {
		case 1 :
			bg = R.drawable.img_addaction;
			break;
		case 2 :
			bg = R.drawable.img_removeaction;
			break;
		default :
			break;
		}

		return context.getResources().getDrawable(bg);
	}

	public static Drawable getActionAsStatus(Context context , int status){
		// The raw status code is first turned into a Status by TaskStatus.format, and only TODY,
		// LATER and DONE pick a resource.
		Status s = TaskStatus.format(status);
		int res = 0 ;
		switch(s){
		case TODY :
			res = R.drawable.actionbar_menu_today;
			break;
		case LATER :
			res = R.drawable.actionbar_menu_later;
			break;
		case DONE :
			res = R.drawable.actionbar_menu_done;
			break;
		}
		return context.getResources().getDrawable(res);
	}

	public static SpannableStringBuilder getTaskListItemContent(Context context , Task task){
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		stringBuilder.append(task.getContent());
		return stringBuilder;
	}

	public static String formatShortDate(long time) {
		// Zero or negative times give "" instead of a formatted date.
		if(time <= 0) return "";
		return DateUtil.formatDate(time, "yyyy-MM-dd");
	}

	public static String formatLongDate(long time) {
		if(time <= 0) return "";
		return DateUtil.formatDate(time, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 3小时后
	 */
	public static Date laterThreeHour(){
		Calendar calendar = Calendar.getInstance();
		// Adding to HOUR_OF_DAY carries over into the date, so 22:00 becomes 01:00 on the next
		// day.
		calendar.add(Calendar.HOUR_OF_DAY, 3);
		return calendar.getTime();
	}

	/**
	 * 今天 20:30
	 */
	public static Date laterTody(){
		Calendar calendar = Calendar.getInstance();
		String time = "20:30:00";
		return DateUtil.formatDateAsTime(calendar.getTime() , time);
	}

	/**
	 * 明天 8:00
	 */
	public static Date laterTomorrow(){
		String time = "8:00:00";
		return DateUtil.formatDateAsTime(DateUtil.nextDay(new Date(), 1) , time);
	}

	/**
	 * 本周最后1天 8:00
	 */
	public static Date laterThisWeek(){
		Calendar calendar = Calendar.getInstance();
		int week = DateUtil.getWeek(calendar.getTime());
		// With week = getWeek - 1, the shift is 6 - week days: getWeek 3 gives week 2 and a shift
		// of 4 days, while getWeek 1 gives week 0 and keeps today.
		week = week - 1;
		if(week != 0) {
			calendar.add(Calendar.DATE,7-week -1);
		}
		return DateUtil.formatDateAsTime(calendar.getTime(), "8:00:00");
	}

	/**
	 * 下周第1天 8:00
	 */
	public static Date laterNextWeek(){
		Calendar calendar = Calendar.getInstance();
		int week = DateUtil.getWeek(calendar.getTime());
		week = week - 1;
		// getWeek 1 gives week 0 and a one-day shift. getWeek 3 gives week 2 and a shift of 7 - 2
		// + 1 = 6 days.
		if(week == 0){
			calendar.add(Calendar.DATE, 1);
		}else{
			calendar.add(Calendar.DATE, 7-week +1);
		}
		return DateUtil.formatDateAsTime(calendar.getTime(), "8:00:00");
	}

	/**
	 * 本月最后1天 8:00
	 */
	public static Date laterThisMonth() {
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int monthDay = DateUtil.getMonthDayNum(calendar);
		// On day 10 of a 31-day month, this adds 21 days and lands on day 31.
		calendar.add(Calendar.DATE, monthDay - day);
		return DateUtil.formatDateAsTime(calendar.getTime(), "8:00:00");
	}

	/**
	 * 2个月后 8:00
	 */
	public static Date laterThreeMonth() {
		Calendar calendar = Calendar.getInstance();
		// Calendar clamps the day when the target month is shorter, so the 31st of December moves
		// to the last day of February.
		calendar.add(Calendar.MONTH, 2);
		return DateUtil.formatDateAsTime(calendar.getTime(), "8:00:00");
	}

	/**
	 * 本季度最后1天 8:00，若今天已是最后1天则取下季度最后1天
	 */
	public static Date lastDayInSeason(){
		int[][] months = new int[][]{{1,2,3},{4,5,6},{7,8,9},{10,11,12}};
		Calendar calendar = Calendar.getInstance();
		int nowDay = calendar.get(Calendar.DATE);
		int nowMonth = calendar.get(Calendar.MONTH) + 1;
		int season = 0;
		if ( nowMonth >= 1 && nowMonth <= 3) {
			season = 0;
		} else if (nowMonth >= 4 && nowMonth <= 6) {
			season = 1;
		} else if (nowMonth >= 7 && nowMonth <= 9) {
			season = 2;
		} else if (nowMonth >= 10 && nowMonth <= 12) {
			season = 3;
		}

		// The third entry of the quarter row is its last month. In August (season 2), this adds 1
		// month, and setting the date to the actual maximum gives 30 September.
		int thisSeasonLastMonth = months[season][2];
		calendar.add(Calendar.MONTH , (thisSeasonLastMonth - nowMonth));
		calendar.set(Calendar.DATE , calendar.getActualMaximum(Calendar.DATE));
		int thisLastDay = calendar.get(Calendar.DATE);

		// If today is already the quarter's last day, such as 30 September, the date moves 3
		// months on and is set to that month's maximum, here 31 December.
		if(nowMonth == thisSeasonLastMonth && nowDay == thisLastDay){
			calendar.add(Calendar.MONTH , 3);
			calendar.set(Calendar.DATE , calendar.getActualMaximum(Calendar.DATE));
		}

		return DateUtil.formatDateAsTime(calendar.getTime(), "8:00:00");
	}

	/**
	 * 设置背景
	 * @param view
	 * @param drawable
	 */
	@TargetApi(16)
	@SuppressWarnings("deprecation")
	public static void setBackground(View view , Drawable drawable){
		if(view != null){
			// API 16 and above use setBackground, and older devices use the deprecated
			// setBackgroundDrawable. A null view is ignored.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
				view.setBackground(drawable);  
			} else {  
				view.setBackgroundDrawable(drawable);  
			} 
		}
	}

	/**
	 * 设置背景
	 * @param view
	 * @param drawable
	 */
	@TargetApi(16)
	@SuppressWarnings("deprecation")
	public static void setBackground(Context context , View view , int drawable){
		if(view != null){
			// The resource ID is resolved only when the view is non-null.
			Drawable d = context.getResources().getDrawable(drawable);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
				view.setBackground(d);  
			} else {  
				view.setBackgroundDrawable(d);  
			} 
		}
	}


}
