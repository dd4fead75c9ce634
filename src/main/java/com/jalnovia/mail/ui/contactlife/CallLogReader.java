/*
 * Reads the past 30 days of the device call log and keeps calls longer than zero seconds to
 * numbers that normalize to an 11-character mobile pattern. Each call is scored by weekday, hour
 * of day and length, and calls to the same number are folded together. Each number's percentage
 * share of the total score is written through CallPhoneDao. countCallMinutes drives the whole path
 * and returns the summed talk time in minutes. saveCallRecords, called from it, also deletes
 * stored numbers not written in this run, and the callRecords and numbers fields carry the state
 * between the two.
 */
package com.jalnovia.mail.ui.contactlife;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.CallLog;

import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.contactlife.bean.CallLogBean;
import com.jalnovia.mail.ui.contactlife.callphone.CallPhoneDao;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Function: CallLogReader 读取联系人通话记录
 *
 */
public class CallLogReader {
	
	 public Context context;	// 上下文
	public ContentResolver resolver;	// 内容解析器
	
	List<CallLogBean> callRecords;	// 通话记录列表
	
	long nowMillis = System.currentTimeMillis();			// 当前毫秒数
	/**
	 * 2592000000 ms is 30 days (30 × 24 × 3600 × 1000). Both values are fixed when the object is
	 * created, so a reused reader keeps the same window.
	 */
	long monthAgoMillis = nowMillis - 2592000000L;	// 最近一个月的毫秒数
	
	/**
	 * Numbers written by saveCallRecords; any stored number not in this list is deleted. It is not
	 * cleared between calls, so a reused reader also keeps numbers from earlier runs.
	 */
	List<String> numbers=new ArrayList<String>();	// 号码列表
	private SharedPreferences preferences = WoMailApplication.getDefaultPreferences(); // SharedPreferences

	/**
	 * 构造函数
	 * @param resolver
	 * @param context
	 */
	public CallLogReader(ContentResolver resolver, Context context) {
		this.resolver = resolver;
		this.context = context;	
	}
	
	/**
	 * 读取通话记录
	 * @return
	 */
	public int countCallMinutes() {
		
		String where = "date>" + monthAgoMillis;	// 条件语句
		String[] projection = { CallLog.Calls.NUMBER,
				CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
				CallLog.Calls.DURATION, CallLog.Calls.DATE };	// 查询语句段
		Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, projection,
				where, null, null);	// 通话记录表
		try {
		// A null or empty cursor returns 0 and leaves callRecords and the stored rows untouched.
		if (cursor != null && cursor.getCount() > 0) {
			callRecords = new ArrayList<CallLogBean>();
			cursor.moveToFirst();
			
			for(int i=0; i< cursor.getCount(); i++) {
				cursor.moveToPosition(i); //移动到指定记录 
				
				String date = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));	// 记录日期
				String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));	// 号码
				String duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));	// 时长
				String type = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));	// 类型
				String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));	// 名字
				
				// Normalizing first means the mobile check and the later merge by number see one
				// form, with or without a country prefix.
				number = normalizeNumber(number);
				
				if(number != null && isMobileNumber(number) && Integer.valueOf(duration) > 0) {
					CallLogBean slb = new CallLogBean();
					slb.setDuration(duration);
					slb.setDate(date);
					slb.setNumber(number);					
					slb.setName(name);
					// An empty cached name falls back to the number so every record has a display
					// label.
					if(name == null || "".equals(name)) {
						slb.setName(number);
					}
					
					double cost = 0.0;
					
					double date_weight = dateWeight(date);
					double hour_weight = hourWeight(date);
					double duration_weight = durationWeight(duration);
					
					// The score is the product of the three factors. For example, a 60 s call on a
					// Saturday at 10:xx gives 0.8 × 0.5 × about 0.406 ≈ 0.162.
					cost  = date_weight * hour_weight * duration_weight;
					slb.setWeight(cost);
					callRecords.add(slb);
				}
			}	
			
			if(cursor != null){
				cursor.close();
			}
			
			// Folds every record with the same number into one: the entry found first keeps the
			// summed weight and summed seconds, and the other entry is removed. Resetting i after
			// a removal moves the outer scan back near the start, since later indexes have
			// shifted.
			if (callRecords != null && callRecords.size() > 0) {
				CallLogBean slb = null;
				CallLogBean slb_k = null;
				for (int i = 0; i < callRecords.size(); i++) {
					slb = callRecords.get(i);
					if (callRecords.size() > 1) {
						for (int j = 0; j < callRecords.size(); j++) {
							slb_k = callRecords.get(j);
							if (slb != slb_k) {
								if (slb.getNumber().equals(slb_k.getNumber())) {
									slb.setWeight(slb.getWeight()
											+ slb_k.getWeight());
									slb.setDuration(String.valueOf(Long.parseLong(slb.getDuration())
											+ Long.parseLong(slb_k.getDuration())));
									callRecords.remove(j);
									i = 0;
								}
							}
						}
					}
				}
			}
			// Runs after the merge so each number is saved once with its combined weight.
			saveCallRecords();
			
			long totalDuration = 0;
			for (CallLogBean bean : callRecords) {
				totalDuration += Long.parseLong(bean.getDuration());
			}
			int c = 0;
			// Rounds to whole minutes: 1 to 59 seconds counts as 1, otherwise seconds are divided
			// by 60 and truncated. So 150 s gives 2 and 0 s gives 0.
			if (totalDuration > 0 && totalDuration < 60) {
				c = 1;
			} else {
				c = (int) (totalDuration/60);
			}
			
			return c;
		}
		return 0;
		} finally {
			// Closes the cursor on every exit path, including an exception thrown while parsing a
			// row.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	
	/**
	 * 标准化电话号码
	 * @param number
	 * @return
	 */
	public String normalizeNumber(String number) {
		if(number == null) {
			return null;
		}
		// A leading + drops the first three characters, so + with a two-digit country code and 11
		// digits leaves the 11 digits.
		if(number.startsWith("+")) {	// '+'开头则去掉前3个字符
			number = number.substring(3, number.length());
		}
		
		// A 13-character number starting with 86 loses those two characters.
		if(number.length() == 13 && number.startsWith("86")) {
			return number.substring(2);
		}
		// Any other 13-character number loses the characters at index 3 and 8, turning
		// 138-1234-5678 into 13812345678.
		if(number.length() == 13) {	// 格式例如：xxx-xxxx-xxxx
			number = number.substring(0, 3) + number.substring(4, 8) +number.substring(9, number.length());
		}
		return number;
	}
	
	/**
	 * 判断是否为手机号
	 * @param str
	 * @return
	 */
	public static boolean isMobileNumber(String str) {
		// The whole string must be a 1, one character from the bracketed set, then exactly nine
		// digits, so only 11-character strings pass.
		Pattern pattern = Pattern.compile("^[1][3,4,5,8,7][0-9]{9}$");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	
	/**
	 * 保存通讯录
	 */
	private void saveCallRecords() {
		double total = 0;
		for (CallLogBean scs : callRecords) {
			total += scs.getWeight();
		}
		// Percent is the share rounded to two decimals, then multiplied by 100 and truncated, so a
		// share of 0.4567 formats as 0.46 and becomes 46. US symbols keep the decimal point a dot
		// so Double.parseDouble can read it.
		for (CallLogBean scs : callRecords) {
			double cost_rank = scs.getWeight();
			// 百分比值
			scs.setPercent((int) (Double.parseDouble(new DecimalFormat("#0.##", new DecimalFormatSymbols(Locale.US))
					.format(cost_rank / total)) * 100));
		}

		CallPhoneDao cpDao = new CallPhoneDao(context);
		for (CallLogBean scl : callRecords) {
			String nameString = scl.getName();
			String address = scl.getNumber();
			String cost = String.valueOf(scl.getCost());
			String duration = String.valueOf(scl.getWeight());
			String summary = String.valueOf(scl.getSummary());
			
			String perFav = String.valueOf(scl.getPercent());
			numbers.add(address);
			
			// An existing number is rewritten only when its name or percent changed, and it keeps
			// its stored marked flag. A new number is inserted unmarked.
			if (cpDao.exists(address)) {
				CallLogBean clb = cpDao.findByNumber(address);
				if (clb !=null) {
					if (!nameString.equals(clb.getName()) || !perFav.equals(String.valueOf(clb.getPercent()))) {
						cpDao.update(address, nameString, perFav, String.valueOf(clb.isMarked()));
					}
				}        				
			} else {
				cpDao.insert(nameString, address, cost, duration, summary, perFav, "false");
			}
		}

		// 已经生成数据库 把动态通讯录中现在没有的数据删除
		if (numbers != null) {
			// Deletes every stored number this reader never wrote, so contacts that dropped out of
			// the window disappear from storage.
			List<String> currentPhoneList = cpDao.queryAllNumbers();
			if (currentPhoneList != null && currentPhoneList.size() > 0) {
				for (int i = 0; i < currentPhoneList.size(); i++) {
					if (!numbers.contains(currentPhoneList.get(i))) {
						cpDao.delete(currentPhoneList.get(i));
					}
				}
			}
		}
	}
	
	/**
	 * 日期权重计算
	 * @param date
	 * @return
	 */
	public double dateWeight(String date) {
		long time = Long.parseLong(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int dow = calendar.get(Calendar.DAY_OF_WEEK);
		// 0.8 on Saturday and Sunday, 0.6 otherwise.
		return (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY) ? 0.8 : 0.6;
	}
	
	/**
	 * 小时权重计算
	 * @param time
	 * @return
	 */
	public double hourWeight(String time) {
		// The hour comes from the call's start time in the default time zone. The table is highest
		// at hour 3 (0.989473) and lowest at hour 10 (0.5).
		double weight = 0;
		long _time = Long.parseLong(time);
		String timeStr = new SimpleDateFormat("HH")
				.format(new Date(_time));
		if (timeStr != null) {
			int hour = Integer.valueOf(timeStr);
			switch (hour) {
			case 0:
				weight = 0.959;
				break;
			case 1:
				weight = 0.977663;
				break;
			case 2:
				weight = 0.985635;
				break;
			case 3:
				weight = 0.989473;
				break;
			case 4:
				weight = 0.988885;
				break;
			case 5:
				weight = 0.975398;
				break;
			case 6:
				weight = 0.926883;
				break;
			case 7:
				weight = 0.811241;
				break;
			case 8:
				weight = 0.639529;
				break;
			case 9:
				weight = 0.526266;
				break;
			case 10:
				weight = 0.5;
				break;
			case 11:
				weight = 0.510472;
				break;
			case 12:
				weight = 0.630945;
				break;
			case 13:
				weight = 0.693981;
				break;
			case 14:
				weight = 0.644632;
				break;
			case 15:
				weight = 0.594405;
				break;
			case 16:
				weight = 0.554158;
				break;
			case 17:
				weight = 0.510742;
				break;
			case 18:
				weight = 0.537362;
				break;
			case 19:
				weight = 0.59661;
				break;
			case 20:
				weight = 0.647148;
				break;
			case 21:
				weight = 0.730101;
				break;
			case 22:
				weight = 0.836752;
				break;
			case 23:
				weight = 0.919684;
				break;
			}
		}
		return weight;
	}
	
	/**
	 * 时长权重计算
	 * @param time
	 * @return
	 */
	public double durationWeight(String time) {
		//时长权重算法比较函数
		double t = Double.parseDouble(time);
		// Grows from 0 toward 1 with call length: 0 s gives 0, 60 s gives about 0.406 and 300 s
		// about 0.926. Negative or NaN results are clamped to 0.
		double weight = 1 - Math.pow(1.8601202552145246, t * -0.014);
		if(!(weight > 0)) {
			weight = 0;
		}
		return weight;
	}

}
