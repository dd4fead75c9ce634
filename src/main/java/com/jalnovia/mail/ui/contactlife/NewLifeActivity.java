/*
 * Builds a one-week communication-activity summary from the device's SMS store and call log, plus
 * a data-usage summary, and hosts the screens that show them. onCreate requests a flow check, sets
 * up the custom action bar and starts a ContactLoadThread; loadSmsRecords and loadCallRecords fill
 * per-number records and per-weekday counters that computeWeeklyStats and mergeContacts read
 * afterwards. Results are written to the "lifeconfig" preferences, and computeWeeklyStats notifies
 * updateHandler. showTab and goBack keep the action-bar title and share icon in step with the
 * fragment back stack.
 */
package com.jalnovia.mail.ui.contactlife;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.FlowManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.contactlife.bean.CallLogBean;
import com.jalnovia.mail.ui.contactlife.fragment.FriendListFragment;
import com.jalnovia.mail.ui.contactlife.fragment.LifeFragment;
import com.jalnovia.mail.ui.contactlife.fragment.RankListFragment;
import com.jalnovia.mail.ui.contactlife.share.SharedActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewLifeActivity extends FragmentActivity implements View.OnClickListener {

	private ActionBar actionBar;
	private ImageView backButton;
	private TextView titleView;
	private ImageView sharedButton;//分享按钮
	private FragmentManager fragmentManager;
	/**
	 * Holds the transaction begun by the latest showTab call; replaceFragment adds to it, so it
	 * must only be called between beginTransaction and commit.
	 */
	public FragmentTransaction transaction;
	private Fragment currentFragment;
	private String titleText;
	private PopupWindow sharePopup;
	private LinearLayout rootLayout;
	/**
	 * Both timestamps are taken once, when the activity object is created, so the one-week cutoff
	 * used by both loaders does not move while data loads.
	 */
	long nowMillis=System.currentTimeMillis();
	long weekAgoMillis=nowMillis-1000*60*60*24*7;
	private View customActionBarView;
	/**
	 * Static, so it is shared by every instance and outlives one activity; initViews replaces it
	 * with a new list and onDestroy empties it.
	 */
	public static ArrayList<CallLogBean> recordList;
	List<CallLogBean> smsRecords;//用来存放从短信中读取的短信记录
	List<CallLogBean> callRecords;//用来存放从通话记录中读取的通话记录
	SharedPreferences prefs;
	long dayMillis=1000*60*60*24;
	private String fluxLevelName="流量新秀";
	private String percentText="0%";//流量等级百分比的值
	private String overFlux="0";//总流量与已用流量之差
	private String userPercent="0";//使用了流量的百分比
	private int callCount=0;//打电话次数
	private int smsCount=0;//短信条数
	private int callDuration=0;//通话时长
	private float weekAverage=0f;//一周平均值
	private int restPer=0;//周末平均活跃度
	private int workPer=0;//周一至周五平均活跃度
	private int callPer=0;//通话总时长
	String usedFlux;
	String totalFlux;
	List<String> processedNumbers=new ArrayList<String>();
	/**
	 * Gates the share button in onClick: while false, tapping share does nothing.
	 */
	boolean isActive=false;
	
	@Override
	protected void onPause() {
		// Unregistering in onPause pairs with the registration in onResume, so updateHandler only
		// receives change notices while the screen is in the foreground.
		ActivityStateRegistry.ChangeObserver.removeObserver(updateHandler);
		super.onPause();
	}
	@Override
	protected void onResume() {
		ActivityStateRegistry.ChangeObserver.addObserver(updateHandler);
		super.onResume();
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//查询流量
		if (WoMailApplication.getInstance().getCurrentMailAddress() != null) {
			FlowManager.getInstance().checkFlow(WoMailApplication.getInstance().getCurrentMailAddress());
		} else {
			FlowManager.getInstance().checkFlow("13000000000");
		}
		// initViews must run before startLoading because it creates prefs and recordList, which
		// the loading and stats code use.
		initViews();
		startLoading();
	}

	private void initViews() {
		// Every preference key written by computeWeeklyStats and saveFluxInfo goes to this private
		// "lifeconfig" file.
		prefs=getSharedPreferences("lifeconfig", Context.MODE_PRIVATE);
		recordList = new ArrayList<CallLogBean>();
		rootLayout = (LinearLayout) findViewById(R.id.ll_all);

		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.newlife_action_bar);
		customActionBarView = actionBar.getCustomView();
		backButton = (ImageView) actionBar.getCustomView().findViewById(
				R.id.btn_back);
		titleView = (TextView) actionBar.getCustomView().findViewById(
				R.id.actionBar_tv_desc);
		sharedButton =  (ImageView) customActionBarView.findViewById(R.id.iv_shared);
		sharedButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		// This is the platform FragmentManager, not the support one, so showTab and goBack work on
		// android.app.Fragment instances.
		fragmentManager = getFragmentManager();
		
	}

	/**
	 * Index 0 replaces the content without a back-stack entry; 1 and 2 slide in and are added to
	 * the back stack, which goBack later pops. Any other index commits an empty transaction and
	 * leaves the title unchanged.
	 */
	public void showTab(int idx) {
		transaction = fragmentManager.beginTransaction();
		switch (idx) {
		case 0:
			replaceFragment(new LifeFragment());
			titleText="通信生活";
			break;
		case 1:
			transaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
					R.anim.fragment_slide_left_exit,
					R.anim.fragment_slide_right_enter,
					R.anim.fragment_slide_right_exit);
			replaceFragment(new RankListFragment());
			titleText="密切度";
			transaction.addToBackStack(null);
			break;
		case 2:
			transaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
					R.anim.fragment_slide_left_exit,
					R.anim.fragment_slide_right_enter,
					R.anim.fragment_slide_right_exit);
			replaceFragment(new RankListFragment());
			// Both replacements go into one transaction, so only the FriendListFragment ends up
			// shown and held in currentFragment.
			replaceFragment(new FriendListFragment());
			transaction.addToBackStack(null);
			titleText="排行榜好友管理";
			// The share icon is hidden on this screen; goBack makes it visible again when leaving.
			customActionBarView.findViewById(R.id.iv_shared).setVisibility(View.GONE);
			break;
		}
		titleView.setText(titleText);
		transaction.commit();
	}

	public void replaceFragment(Fragment fragment) {
		currentFragment = fragment;
		transaction.replace(R.id.temp_fragment,fragment);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		case R.id.iv_shared://分享按钮
			if (isActive) {
				Intent intent = new Intent();
				intent.setClass(this, SharedActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.share_cancel:
			sharePopup.dismiss();
			break;
		}
	}
	private void goBack(){
		// Titles are not kept with back-stack entries, so after popping, the title and share icon
		// are restored by hand from titleText; with an empty back stack the activity finishes.
		if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
			if (titleText.equals("排行榜好友管理")) {
				titleView.setText("密切度");
				titleText="密切度";
				customActionBarView.findViewById(R.id.iv_shared).setVisibility(View.VISIBLE);
			} else if(titleText.equals("密切度"))
			{
				titleView.setText("通信生活");
				customActionBarView.findViewById(R.id.iv_shared).setVisibility(View.VISIBLE);
			}
		}else{
			this.finish();
				}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static list here keeps a later instance from seeing this instance's
		// records.
		if (recordList != null && recordList.size() > 0) {
			recordList.clear();
		}
	}
	@Override
	public void onBackPressed() {
		goBack();
	}
	
	/**
	 * Created with a reference to this activity; computeWeeklyStats posts message code updateWhat
	 * to it, and the observer registry gets it in onResume.
	 */
	Handler updateHandler = new CheckFlowHandler(this);
	//四舍五入取整
	public int roundToInt(float fValue){ 
		// Going through String.valueOf keeps the float's printed decimal digits, so half-up
		// rounding works on what is printed: 2.5 gives 3 and 2.4 gives 2.
		BigDecimal b = new BigDecimal(String.valueOf(fValue)); 
		return Integer.parseInt(String.valueOf(b.setScale(0,BigDecimal.ROUND_HALF_UP)));
	}
	//读取从短信和通话记录中得到的log并计算活跃度
	private int monCallCount=0;
	private int monSmsCount=0;
	private int monCallDur=0;
	private int tueCallCount=0;
	private int tueSmsCount=0;
	private int tueCallDur=0;
	private int wedCallCount=0;
	private int wedSmsCount=0;
	private int wedCallDur=0;
	private int thuCallCount=0;
	private int thuSmsCount=0;
	private int thuCallDur=0;
	private int friCallCount=0;
	private int friSmsCount=0;
	private int friCallDur=0;
	private int satCallCount=0;
	private int satSmsCount=0;
	private int satCallDur=0;
	private int sunCallCount=0;
	private int sunSmsCount=0;
	private int sunCallDur=0;
	int updateWhat=1;
	int loadState=0;
	/**
	 * Scores today from the today-only counters and each weekday from the per-day counters the
	 * loaders fill, so both loaders should have run first. Returns eight scores: index 0 is today,
	 * indexes 1 to 7 are Monday to Sunday. The scores and derived values are committed to prefs
	 * before message updateWhat is sent.
	 */
	public List<Float> computeWeeklyStats() {
		
		float todayAct=activityScore(callDuration, smsCount, callCount);
		float monAct=activityScore(monCallDur,monSmsCount,monCallCount);
		float tueAct=activityScore(tueCallDur,tueSmsCount,tueCallCount);
		float wedAct=activityScore(wedCallDur,wedSmsCount,wedCallCount);
		float thuAct=activityScore(thuCallDur,thuSmsCount,thuCallCount);
		float friAct=activityScore(friCallDur,friSmsCount,friCallCount);
		float satAct=activityScore(satCallDur,satSmsCount,satCallCount);
		float sunAct=activityScore(sunCallDur,sunSmsCount,sunCallCount);
		// The seven per-day call durations are summed and passed through roundToInt, which here
		// only converts the integer sum via a float.
		callPer=roundToInt(monCallDur+tueCallDur+wedCallDur+thuCallDur+friCallDur+satCallDur+sunCallDur);
		weekAverage=(monAct+tueAct+wedAct+thuAct+friAct+satAct+sunAct)/7f;
		workPer=roundToInt((monAct+tueAct+wedAct+thuAct+friAct)/5f);
		restPer=roundToInt((satAct+sunAct)/2f);
		// Compares Monday alone against the weekly average; a tie counts as "低于".
		String value=(monAct>weekAverage)?"高于":"低于";
		String maxDay=findExtremeDay(monAct, tueAct, wedAct, thuAct, friAct, satAct, sunAct, true);
		String minDay=findExtremeDay(monAct, tueAct, wedAct, thuAct, friAct, satAct, sunAct, false);
		// True when at least two of Monday, Tuesday and Wednesday are at or above the weekly
		// average.
		boolean isAct=atLeastTwoAbove(monAct, tueAct, wedAct, weekAverage);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isAct", isAct);
		editor.putString("value", value);
		editor.putInt("smsCount", smsCount);
		editor.putInt("callDuration", callDuration);
		editor.putInt("callPer", callPer);
		editor.putString("maxDay", maxDay);
		editor.putString("minDay", minDay);
		editor.putInt("monCallCount", monCallCount);
		editor.putInt("monCallDur", monCallDur);
		editor.putFloat("todayAct", todayAct);
		editor.putFloat("MonAct", monAct);
		editor.putFloat("TueAct", tueAct);
		editor.putFloat("WedAct", wedAct);
		editor.putFloat("ThuAct", thuAct);
		editor.putFloat("FriAct", friAct);
		editor.putFloat("SatAct", satAct);
		editor.putFloat("SunAct", sunAct);
		editor.putFloat("weekPer", weekAverage);
		editor.putInt("workPer", workPer);
		editor.putInt("restPer", restPer);
		editor.commit();
			Message msg=Message.obtain();
			msg.what=updateWhat;
			updateHandler.sendMessage(msg);
		List<Float> actList=new ArrayList<Float>();
		actList.add(todayAct);
		actList.add(monAct);
		actList.add(tueAct);
		actList.add(wedAct);
		actList.add(thuAct);
		actList.add(friAct);
		actList.add(satAct);
		actList.add(sunAct);
		return actList;
	}
	private boolean atLeastTwoAbove(float monAct, float tueAct, float wedAct,
			float weekAverage) {
		int num=0;
		if(monAct>=weekAverage){
			num ++;}
		if(tueAct>=weekAverage){
			num++;}
		if(wedAct>=weekAverage){
			num++;}
		if(num<2){
			return false;
		}
		return true;
	}
	
	
	/**
	 * 返回一周活跃度最高或最低的对应的星期
	 * @param monAct 星期一的活跃度
	 * @param flag true 表示返回的是一周中活跃度最高的那一天
	 */
	private String findExtremeDay(float monAct,float tueAct,float wedAct,float thuAct,
			float friAct,float satAct,float sunAct,boolean flag) {
		// extremeValue sorts the array it is given, so each call gets a fresh array literal and
		// the day order in the map is unaffected.
		float min=extremeValue(new float[]{monAct,tueAct,wedAct,thuAct,friAct,satAct,sunAct}, false);
		float maxInDay=extremeValue(new float[]{monAct,tueAct,wedAct,thuAct,friAct,satAct,sunAct}, true);
		Map<String, Float> weekActMap=new HashMap<String, Float>();
		weekActMap.put("一",monAct);
		weekActMap.put("二",tueAct);
		weekActMap.put("三",wedAct);
		weekActMap.put("四",thuAct);
		weekActMap.put("五",friAct);
		weekActMap.put("六",satAct);
		weekActMap.put("日",sunAct);
		// HashMap iteration order is unspecified, so when several days share the highest or lowest
		// score, any of them may be returned.
		Iterator<String> it=weekActMap.keySet().iterator();
		if(flag){
			while(it.hasNext()){
				String key=it.next();
				// The Float from the map is unboxed and compared exactly with a value taken from
				// the same seven floats, so a match is expected; the "一" fallback below applies
				// only if none matches.
				if(weekActMap.get(key)==maxInDay)
					return key;
			}
		}else{
			while(it.hasNext()){
				String key=it.next();
				if(weekActMap.get(key)==min)
					return key;
			}
		}
		return "一";
	}
	/**
	 * @return 返回传入的float型数组的最大值或者最小值，具体值看flag，flag为true时返回最大值
	 */
	private float extremeValue(float[] arr,boolean flag){
		// The caller's array is sorted in place; a null array gives 0.
		if (arr != null) {
			Arrays.sort(arr);
			float ret;
			if(flag)
				ret=arr[arr.length-1];
			else
				ret=arr[0];
			return ret;
		}
		return 0;
	}
	/**
	 * 根据通话时长，短信条数，通话次数计算一天内的活跃度
	 */
	public static float activityScore(int duration,int smsNum,int callNum){
		final double interval=3.0d;
		final double midValue=380.0d;
		final double midValue2=2.0d;
		final double midValue3=6.0d;
		// These are long divisions, so results are cut toward zero: a duration of 0 gives
		// (0-380)/380 = -1, 379 gives 0, and 760 gives 1.
		long smart=(duration-(long)midValue)/(long)midValue;
		long quick=(smsNum-(long)midValue2)/(long)midValue2;
		long intime=(callNum-(long)midValue3)/(long)midValue3;
		// Each term is a logistic function of its long, so the score lies between 0 and 9. With
		// all inputs zero each term is 1/(1+e) ≈ 0.269, the sum times 3 is about 2.42, and the
		// formatting below yields 2.4.
		double score=(1d/(1+Math.pow(Math.E, -smart))+1d/(1+Math.pow(Math.E, -quick))+1d/(1+Math.pow(Math.E, -intime)))*interval;
		// US symbols force a dot decimal separator so Double.parseDouble can read the formatted
		// text in any default locale.
		DecimalFormat df = new DecimalFormat("#0.#", new DecimalFormatSymbols(Locale.US));
		double score2=Double.parseDouble(df.format(score));
		return (float) score2;
	}
	public void saveFluxInfo(){
		// Missing values become "0", and any fractional part is cut from the text, so "12.7"
		// becomes "12" before the integer arithmetic in computeFluxValue.
		if(usedFlux==null){
			usedFlux="0";}
		if(usedFlux.contains(".")){
			usedFlux=usedFlux.substring(0, usedFlux.indexOf("."));}
		if(totalFlux==null){
			totalFlux="0";}
		if(totalFlux.contains(".")){
			totalFlux=totalFlux.substring(0, totalFlux.indexOf("."));}
		overFlux=computeFluxValue(true, totalFlux, usedFlux);
		userPercent=computeFluxValue(false, totalFlux, usedFlux);
		// updateFluxLevel also sets fluxLevelName, so it must run before that field is written to
		// the editor below.
		percentText=updateFluxLevel(usedFlux);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("overFlux", overFlux);
		editor.putString("userPer", userPercent);
		editor.putString("percentString", percentText);
		editor.putString("fluxeDscribe", fluxLevelName);
		editor.commit();
	}
	public String computeFluxValue(Boolean overFlux, String totalFlux,
			String usedFlux) {
		String returnValue = "0";
		// Both strings must be all digits and the total must not be "0"; otherwise "0" is
		// returned. With total 500 and used 120, the remainder is "380" and the percentage 0.24
		// gives "24".
		if (totalFlux != null && usedFlux != null && !"0".equals(totalFlux)
				&& isNumeric(totalFlux) && isNumeric(usedFlux)) {
			// 总流量减去已用流量
			if (overFlux) {
				returnValue = String
						.valueOf(Integer.parseInt(totalFlux)
								- Integer.parseInt(usedFlux));
			} else {
				if ("0".equals(usedFlux)) {// 已用流量为0时百分比为0
					returnValue = "0";
				} else {// 否则，使用的流量百分比，其值为 已用流量/总流量
					DecimalFormat df = new DecimalFormat("#0.##", new DecimalFormatSymbols(Locale.US));
					// The ratio is formatted to at most two decimals, then multiplied by 100 and
					// rounded to int: used 1 and total 4 give 0.25, which becomes 25.
					returnValue = String.valueOf((int) Math.round(Double.parseDouble(df
							.format((Double.parseDouble(usedFlux) / Double
									.parseDouble(totalFlux)))) * 100));
				}
			}
		} else {
			returnValue = "0";
		}
		return returnValue;
	}
	public  boolean isNumeric(String str) {
		// Scans from the last character to the first; any non-digit, including a sign or dot,
		// makes the result false.
		for (int i = str.length(); --i >= 0;) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	public void startLoading(){
		// The thread is given this activity; loading runs off the UI thread.
		ContactLoadThread thread=new ContactLoadThread(this);
		thread.start();
	}
	public void loadSmsRecords(){
		String[] projection=new String[]{"address","person","body","date"};
		//这里设了sms content所有有关数据的URI 
		Uri inSms=Uri.parse("content://sms/");
		//然后通过getContentResovler()对象获取所有的短信
		Cursor smsCursor=getContentResolver().query(inSms, projection, null, null, null);
		// A new list is made on each call, but the today and per-weekday SMS counters are only
		// ever added to, never reset here.
		smsRecords=new ArrayList<CallLogBean>();
				if (smsCursor != null&&smsCursor.getCount()>0) {
					smsCursor.moveToFirst();
					for (int i = 0; i < smsCursor.getCount(); i++) {
						smsCursor.moveToPosition(i);
						String date=smsCursor.getString(smsCursor.getColumnIndex("date"));
						String number=smsCursor.getString(smsCursor.getColumnIndex("address"));
						String body=smsCursor.getString(smsCursor.getColumnIndex("body"));
						String contactName=smsCursor.getString(smsCursor.getColumnIndex("person"));
						if (number!=null) {
							number=normalizePhone(number);
						}
						// Only normalised mobile numbers from the last week are kept; messages
						// after today's local midnight also raise smsCount.
						if (number!=null&&isMobileNumber(number)&&Long.parseLong(date)>weekAgoMillis) {
							//统计今天的短信条数
							if (Long.parseLong(date)>todayStartMillis()) {
								smsCount++;
								}
							// Each message's weight is its weekday factor (0.6 or 0.8) times its
							// hour factor times 0.4, and it is stored as the bean's cost.
							double score=weekdayWeight(date)*hourWeight(date)*0.4;
							CallLogBean bean=new CallLogBean();
							bean.setDate(date);
							bean.setNumber(number);
							bean.setCost(score);
							smsRecords.add(bean);
						}
					}
			// Per-weekday counts are taken before duplicates are merged, so every kept message
			// counts, not every distinct number.
			for (CallLogBean bean : smsRecords) {
				switch (weekdayIndex(bean.getDate())) {
				case 1:
					monSmsCount++;
					break;
				case 2:
					tueSmsCount++;
					break;
				case 3:
					wedSmsCount++;
					break;
				case 4:
					thuSmsCount++;
					break;
				case 5:
					friSmsCount++;
					break;
				case 6:
					satSmsCount++;
					break;
				case 7:
					sunSmsCount++;
					break;
				}
			}
			
			
			// Records with the same number are folded into the first one. It gets the sum of both
			// SMS weights, and the other record is removed.
			if (smsRecords!=null&&smsRecords.size()>0) {
				for (int i = 0; i < smsRecords.size(); i++) {
					CallLogBean comparedBean=smsRecords.get(i);
					if (smsRecords.size()>1) {
						for (int j = 0; j < smsRecords.size(); j++) {
							CallLogBean targetBean=smsRecords.get(j);
							if (comparedBean!=targetBean&&comparedBean.getNumber().equals(targetBean.getNumber())) {
								comparedBean.setCost(comparedBean.getCost()+targetBean.getCost());
								smsRecords.remove(j);
								// After a removal the outer scan restarts from the first record,
								// so a record that absorbed others is compared again.
								i=0;
							}
						}
					}
				}
			}
		}else {
			// A null cursor and an empty result both lead to this message.
			DialogUtils.showMessage("没有短信记录");
		}
		if (smsCursor!=null) {
			smsCursor.close();}
	}
	
	public void loadCallRecords(){
		// The one-week cutoff is put in the query's selection, so the provider filters by date
		// before rows are read.
		String queryFilter="date>"+weekAgoMillis;
		String[] projection={"number","name","type","duration","date"};
		Cursor callCure=getContentResolver().query(CallLog.Calls.CONTENT_URI,projection,queryFilter,null,null);
		try {
		if (callCure!=null&&callCure.getCount()>0) {
			// callRecords is only assigned when the cursor has rows; otherwise it keeps its
			// previous value, which is null on a first load.
			callRecords=new ArrayList<CallLogBean>();
			callCure.moveToFirst();
			for (int j = 0; j < callCure.getCount(); j++) {
				callCure.moveToPosition(j);
				String date=callCure.getString(callCure.getColumnIndex("date"));
				String number=callCure.getString(callCure.getColumnIndex("number"));
				String duration=callCure.getString(callCure.getColumnIndex("duration"));
				String type=callCure.getString(callCure.getColumnIndex("type"));
				String name=callCure.getString(callCure.getColumnIndex("name"));
				number=normalizePhone(number);
				// Calls with zero duration and non-mobile numbers are dropped; today's kept calls
				// also add to callCount and callDuration.
				if (number!=null&&isMobileNumber(number)&&Integer.valueOf(duration)>0) {
					
					//统计今天打电话的次数和时长
					if (Long.parseLong(date)>todayStartMillis()) {
						callCount++;
						callDuration+=Integer.parseInt(duration);
					}
					CallLogBean bean=new CallLogBean();
					bean.setDuration(duration);
					bean.setDate(date);
					bean.setNumber(number);
					bean.setName(name);
					// A missing or empty cached name falls back to the number, which becomes the
					// display name.
					if (name==null||"".equals(name)) {
						bean.setName(number);
					}
					double weekdayRatio = weekdayWeight(date);
					double durationRatio = durationWeight(duration);
					double hourRatio = hourWeight(date);
					// Weight is the product of the weekday factor (0.6 or 0.8), the hour factor
					// and durationWeight, so a call of 0 seconds would weigh 0.
					double score=weekdayRatio*hourRatio*durationRatio;
					bean.setWeight(score);
					callRecords.add(bean);
				}
			}
			
			//算出一周内每天各自的打电话次数和打电话总时长
			for (CallLogBean callLogBean : callRecords) {
				switch (weekdayIndex(callLogBean.getDate())) {
				case 1:
					monCallCount++;
					monCallDur+=Integer.parseInt(callLogBean.getDuration());
					break;
				case 2:
					tueCallCount++;
					tueCallDur+=Integer.parseInt(callLogBean.getDuration());
					break;
				case 3:
					wedCallCount++;
					wedCallDur+=Integer.parseInt(callLogBean.getDuration());
					break;
				case 4:
					thuCallCount++;
					thuCallDur+=Integer.parseInt(callLogBean.getDuration());
					break;
				case 5:
					friCallCount++;
					friCallDur+=Integer.parseInt(callLogBean.getDuration());
					break;
				case 6:
					satCallCount++;
					satCallDur+=Integer.parseInt(callLogBean.getDuration());
					break;
				case 7:
					sunCallCount++;
					sunCallDur+=Integer.parseInt(callLogBean.getDuration());
					break;
				}
			}
			// The cursor is closed here once rows are read and again in the finally block below.
			if (callCure!=null) {
				callCure.close();}
			if (callRecords!=null&&callRecords.size()>0) {
				for (int i = 0; i < callRecords.size(); i++) {
					CallLogBean comparedBean=callRecords.get(i);
					if (callRecords.size()>1) {
						for (int j = 0; j < callRecords.size(); j++) {
							CallLogBean targetBean=callRecords.get(j);
							if (comparedBean!=targetBean&&comparedBean.getNumber().equals(targetBean.getNumber())) {
								// Duplicate numbers are folded into the first record by summing
								// call weights, as with SMS costs.
								comparedBean.setWeight(comparedBean.getWeight()+targetBean.getWeight());
								callRecords.remove(j);
								i=0;
							}
						}
					}
				}
			}
		}else{
			DialogUtils.showMessage("通话权限被禁止");
		}
		} finally {
			if (callCure!=null) {
				callCure.close();}
		}
		
	}
	
	/**
	 * 把从短信和通话记录中取出来的信息求并集
	 */
	List<CallLogBean> mergeContacts(List<CallLogBean> smsList,List<CallLogBean> callList) {
		// Returns null if either list is null, otherwise a sorted list with one entry per number
		// present in either list, provided each input has no repeated number.
		List<CallLogBean> beanList=null;
		if (smsList==null||callList==null) {
			return beanList;
		}
		beanList=new ArrayList<CallLogBean>();
		// A number in both lists gets a new bean: name and weight from the call record, cost from
		// the SMS record, and summary as their sum, e.g. cost 0.3 plus weight 0.5 gives 0.8.
		for (int i = 0; i < smsList.size(); i++) {
			CallLogBean smsBean=smsList.get(i);
			for (int j = 0; j < callList.size(); j++) {
				CallLogBean callLogBean=callList.get(j);
				if (smsBean.getNumber().equals(callLogBean.getNumber())) {
					CallLogBean bean=new CallLogBean();
					bean.setName(callLogBean.getName());
					bean.setNumber(callLogBean.getNumber());
					bean.setCost(smsBean.getCost());
					bean.setWeight(callLogBean.getWeight());
					bean.setSummary(smsBean.getCost()+callLogBean.getWeight());
					bean.setMarked(false);
					beanList.add(bean);
				}
			}
		}
		if (beanList!=null) {
			//添加从短信中取出来的数据，并且给联系人赋值
			for (int i = 0; i < smsList.size(); i++) {
				CallLogBean smsBean=smsList.get(i);
				for (int j = 0; j < beanList.size(); j++) {
					CallLogBean mergedBean=beanList.get(j);
					if (smsBean.getNumber().equals(mergedBean.getNumber())) {
						// Removes SMS entries already merged from the caller's list, so smsList is
						// changed; i-- keeps the next element from being skipped.
						smsList.remove(i);
						i--;
						break;
					}
				}
			}
			// SMS-only numbers have no call name, so the number is used as the name, weight is 0
			// and summary equals the SMS cost.
			for (int i = 0; i < smsList.size(); i++) {
				CallLogBean smsBean=smsList.get(i);
				smsBean.setName(smsBean.getNumber());//设置联系人姓名
				smsBean.setWeight(0.0);
				smsBean.setSummary(smsBean.getCost());//设置总的活跃度
				beanList.add(smsBean);
			}
			
			//添加从通话记录取出来的数据，并且给联系人赋值
			for (int i = 0; i < callList.size(); i++) {
				CallLogBean callBean=callList.get(i);
				for (int j = 0; j < beanList.size(); j++) {
					CallLogBean mergedBean=beanList.get(j);
					if (callBean.getNumber().equals(mergedBean.getNumber())) {
						// Same removal for call records, which also changes the caller's callList.
						callList.remove(i);
						i--;
						break;
					}
				}
			}
			// Call-only numbers keep their name, get cost 0, and use their call weight as summary.
			for (int i = 0; i < callList.size(); i++) {
				CallLogBean callBean=callList.get(i);
				callBean.setCost(0.0);
				callBean.setSummary(callBean.getWeight());
				beanList.add(callBean);
			}
		}else {
			//添加从短信中取出来的数据，并且给联系人赋值
			for (int i = 0; i < smsList.size(); i++) {
				CallLogBean smsBean=smsList.get(i);
				smsBean.setName(smsBean.getNumber());//设置联系人姓名
				smsBean.setWeight(0.0);
				smsBean.setSummary(smsBean.getCost());//设置总的活跃度
				beanList.add(smsBean);
			}
			
			//添加从通话记录取出来的数据，并且给联系人赋值
			for (int i = 0; i < callList.size(); i++) {
				CallLogBean callBean=callList.get(i);
				callBean.setCost(0.0);
				callBean.setSummary(callBean.getWeight());
				beanList.add(callBean);
			}
		}
		// Order comes from CallLogBean's own compareTo.
		Collections.sort(beanList);
		return beanList;
	}
	/**
	 * 检测一个电话号码的合法性
	 */
	public static boolean isMobileNumber(String str) {
		// Matches only the whole string: a "1", one character from the bracket class, then exactly
		// nine digits, so 11 characters in all.
		Pattern pattern = Pattern.compile("^[1][3,4,5,8,7][0-9]{9}$");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	/**
	 * 手机中“联系人”存储的电话号码不一定是统一的格式
	 * 有时候可能是以86 或 ＋86 这种格式开头的
	 * 此方法将所有电话号码都转化成通用的格式
	 */
	public String normalizePhone(String phoneNum){
		// A leading "+" drops the first three characters, so a "+86" prefix is removed before the
		// length checks below.
		if (phoneNum.startsWith("+")) {
			phoneNum=phoneNum.substring(3, phoneNum.length());
		}
		String str="";
		// A 13-character string starting with "86" loses those two digits, leaving 11.
		if (phoneNum.length()==13&&phoneNum.startsWith("86")) {
			return phoneNum.substring(2);
		}
		// Any other 13-character string loses the characters at index 3 and 8, so a 3-4-4 digit
		// grouping joined by two separators becomes 11 digits. Strings of other lengths are
		// returned as they are.
		if (phoneNum.length()==13) {
			str=phoneNum.substring(0,3)+phoneNum.substring(4,8)+phoneNum.substring(9,phoneNum.length());
			return str;
		}
		return phoneNum;
	}
	
	public double weekdayWeight(String dafaultDate){
		// The date text must be epoch milliseconds; the weekday is read in the device's default
		// time zone.
		long data=Long.parseLong(dafaultDate);
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(data);
		int dow=calendar.get(Calendar.DAY_OF_WEEK);
		// Only 0.6 or 0.8 can result here: 0.8 on Saturday and Sunday.
		return (dow==Calendar.SATURDAY||dow==Calendar.SUNDAY) ? 0.8 : 0.6;
	}
		public double hourWeight(String dafaultDate){
		long data=Long.parseLong(dafaultDate);
		// "HH" gives the hour of day, 00 to 23, in the default time zone, so one of the 24 cases
		// always applies and the default branch leaves 0.
		SimpleDateFormat format = new SimpleDateFormat("HH");	
		String hourIndex=format.format(new Date(data));
		double weekday = 0;
		if (hourIndex!=null) {
			int day=Integer.valueOf(hourIndex);
			
			switch (day) {
			case 0:
				weekday=0.959;
				break;
			case 1:
				weekday=0.977663;
				break;
			case 2:
				weekday=0.985635;
				break;
			case 3:
				weekday=0.989473;
				break;
			case 4:
				weekday=0.988885;
				break;
			case 5:
				weekday=0.975398;
				break;
			case 6:
				weekday=0.926883;
				break;
			case 7:
				weekday=0.811241	;
				break;
			case 8:
				weekday=0.639529;
				break;
			case 9:
				weekday=0.526266;
				break;
			case 10:
				weekday=0.5;
				break;
			case 11:
				weekday=0.510472;
				break;
			case 12:
				weekday=0.630945;
				break;
			case 13:
				weekday=0.693981;
				break;
			case 14:
				weekday=0.644632;
				break;
			case 15:
				weekday=0.594405	;
				break;
			case 16:
				weekday=0.554158;
				break;
			case 17:
				weekday=0.510742;
				break;
			case 18:
				weekday=0.537362;
				break;
			case 19:
				weekday=0.59661;
				break;
			case 20:
				weekday=0.647148;
				break;
			case 21:
				weekday=0.730101;
				break;
			case 22:
				weekday=0.836752;
				break;
			case 23:
				weekday=0.919684;
				break;

			default:
				break;
			}
		}
		return weekday;
	}
	/**
	 * 根据通话时长计算该项的权重
	 */
	public double durationWeight(String dafaultDuration){
		// The weight is 1 - base^(-0.014 × seconds): 0 for zero or negative durations and
		// approaching 1 for long calls; 100 seconds gives about 0.58.
		double duration=Double.parseDouble(dafaultDuration);
		double result = 0;
		if (duration>0) {
			//通话时长为0或没有通话时，权重为0
			double base=1.8601202552145246d;
			double coefficient=-0.014d;
			double exponent=coefficient*duration;
			result=1-Math.pow(base, exponent);
			
			if (result>0) {
				return result;
			}
		}
		return result;
	}

	private String updateFluxLevel(String usedFlux2) {
		// The thresholds scale with the current day of the month: on day 10, a used value of 15
		// exceeds 13 (1.3 × 10) but not 20 (2 × 10), so the second tier and "23%" apply.
		float fluxValue=Float.parseFloat(usedFlux2);
		Calendar calendar=Calendar.getInstance();
		int day=calendar.get(Calendar.DAY_OF_MONTH);
		String percentValue="0%";//用来保存流量百分比
		// A value of 0 or less matches no branch, so "0%" is returned and fluxLevelName keeps its
		// earlier value.
		if (fluxValue>0&&fluxValue<=1.3*day) {
			fluxLevelName="流量新秀";
			percentValue="5%";
		} else if (fluxValue>1.3*day&&fluxValue<=2*day) {
			fluxLevelName="流量少侠";
			percentValue="23%";
		} else if (fluxValue>2*day&&fluxValue<=2.7*day) {
			fluxLevelName="流量大侠";
			percentValue="46%";
		}else if (fluxValue>2.7*day&&fluxValue<=5*day) {
			fluxLevelName="流量豪侠";
			percentValue="53%";
		}else if (fluxValue>5*day&&fluxValue<=10*day) {
			fluxLevelName="流量掌门";
			percentValue="74%";
		}else if (fluxValue>10*day&&fluxValue<=25.3*day) {
			fluxLevelName="流量宗师";
			percentValue="84%";
		}else if (fluxValue>25.3*day&&fluxValue<=43.3*day) {
			fluxLevelName="流量盟主";
			percentValue="92%";
		}else if (fluxValue>43.3*day&&fluxValue<=100*day) {
			fluxLevelName="流量霸王";
			percentValue="95%";
		}else if (fluxValue>100*day) {
			fluxLevelName="流量至尊";
			percentValue="99%";
		}
		return percentValue;
	}
		/**
		 * 获取当日零点时的毫秒数
		 */
		public long todayStartMillis() {		
		// Clearing hour, minute, second and millisecond of the current time gives today's local
		// midnight, the cutoff for "today" counts in both loaders.
		Calendar tomorrow = Calendar.getInstance();
		
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		long millis=tomorrow.getTimeInMillis();
		return millis;
		}
		public int weekdayIndex(String dateMillis) {
			int index = 0;
			if (dateMillis != null) {
				long datetime = Long.parseLong(dateMillis);
				Date date = new Date(datetime);
				GregorianCalendar calendar = new GregorianCalendar();
				calendar.setTime(date);
				// The weekday is formatted as the default locale's short name and matched against
				// the listed names; null input or any other text leaves index 0, which the
				// loaders' switches ignore.
				SimpleDateFormat format = new SimpleDateFormat("EE");
				String dateString = format.format(calendar.getTime());
				if ("周一".equals(dateString)) {
					index=1;
				} else if ("周二".equals(dateString)) {
					index=2;
				} else if ("周三".equals(dateString)) {
					index=3;
				} else if ("周四".equals(dateString)) {
					index=4;
				} else if ("周五".equals(dateString)) {
					index=5;
				} else if ("周六".equals(dateString)) {
					index=6;
				} else if ("周日".equals(dateString)) {
					index=7;
				}
			}
			return index;
		}
}
