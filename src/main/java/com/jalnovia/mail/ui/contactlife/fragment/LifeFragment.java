/*
 * Builds the personal communication-life screen: a header with an animated round progress bar,
 * flux percentage, phone number, call time and SMS count, a line chart of weekly activity, a
 * weekday tip, and a section for the top three contacts. Most figures come from the "lifeconfig"
 * SharedPreferences, and contacts come from CallPhoneDao. onCreateView finds the views first
 * because the later steps use them. Contact results go as messages to LifeHandler, which fills or
 * hides sections. The progress bar is driven by a background ProgressRunnable that reads
 * progressDelay and progress.
 */
package com.jalnovia.mail.ui.contactlife.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.contactlife.NewLifeActivity;
import com.jalnovia.mail.ui.contactlife.callphone.CallPhoneDao;
import com.jalnovia.mail.ui.contactlife.bean.CallLogBean;
import com.jalnovia.mail.ui.contactlife.customview.FoldLineChartView;
import com.jalnovia.mail.ui.contactlife.customview.RoundProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 个人生活的fragment
 * 
 */
public class LifeFragment extends Fragment implements View.OnClickListener{
	private View rootView;	//首页Fragment跟View
	LinearLayout headerLayout;	//头部区域

	//头部区域	
	RoundProgressBar progressBar;	//进度条
	private TextView phoneNumberText, fluxPercentText, callTimeText, smsCountText; //当前号码，流量百分比，通话时长，短信条数
	private ImageView fluxUpButton;	//流量升级按钮
	
	//第三块区域
	LinearLayout contactListLayout;   //当有重置按钮时设置该布局
	RelativeLayout thirdLayout;	//第三块区域
	TextView  firstNameText, firstValueText, secondNameText, secondValueText, thirdNameText, thirdValueText;  //第一列名字，值，第二列名字值，第三列名字值
	private ImageView firstImage; //第一列图标
	ImageView secondImage, thirdImage; //第二列，第三列图标
	
	//第四块区域
	RelativeLayout fourthLayout;	//第四块区域
	private TextView tipText;	//每日提示文字
	ImageView headerDescImage; 	//头部流量描述图片
	
	/**
	 * Milliseconds slept per progress step, set in animateProgress from the target percentage.
	 */
	int progressDelay;	//进度条延时控制
	/**
	 * Current bar value; ProgressRunnable increments it and onStop resets it to 0, so a later
	 * resume animates from zero.
	 */
	int progress;	//进度条进度
	/**
	 * Stays 0 until the first onStop reads "userPer"; onResume replays the animation only when
	 * this is above 0.
	 */
	private int userPercent;
	private List<CallLogBean> contacts; //联系人列表
	private CallPhoneDao dataLoader;	//数据加载器	
	/**
	 * Receives messages 1, 2, 3 and 17, posted by this fragment and by the progress animation.
	 */
	Handler handler = new LifeHandler(this);	//handler
	
	Context appContext;	//Application的context
	SharedPreferences prefs;
	
	//进度条动画线程
	private Thread progressThread;
	//NewLifeActivity的context
	NewLifeActivity activity;
	
	
	public int getUserPercent() {
		return userPercent;
	}
	
	/**
	 * onCreateView
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.contact_life_fragment, container,false);
		prefs = getActivity().getSharedPreferences("lifeconfig",Context.MODE_PRIVATE);
		activity = (NewLifeActivity)getActivity();
		appContext = activity.getApplicationContext();
		
		//initViews
		initViews();	
		//初始化折线图
		initChart();
		//设置每天的提示
		setDailyTip();
		//init Data
		sendContactsMessage(dataLoader);
		//设置流量升级点击事件
		fluxUpButton.setOnClickListener(this);
		return rootView;
	}

	
	/**
	 * 设置每天的提示
	 */
	private void setDailyTip(){
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		// Calendar numbers days from Sunday = 1 to Saturday = 7, so cases 1 and 7 are the weekend
		// and case 2 is Monday.
		int today = calendar.get(Calendar.DAY_OF_WEEK);
		String tip="";
		switch(today){
			case 1:
			case 7:
				tip="周末记得多陪陪身边的朋友和家人哦";
				tipText.setText(tip);
				break;
			case 2:
				// Monday's tip names last week's least and most active days from stored strings.
				String maxDay = prefs.getString("maxDay", "一");
				String minDay = prefs.getString("minDay", "五");
				tip = "上周"+minDay+"的通信生活活跃值最低，上周"+maxDay+"的通信生活活跃值最高";
				tipText.setText(tip);
				break;
			case 3:
				// Tuesday's tip reports Monday's stored call count and call duration.
				int monCallCount = prefs.getInt("monCallCount", 0 );
				int monCallDur = prefs.getInt("monCallDur", 0);
				String value = prefs.getString("value", "低于");
				// Durations under 60 seconds show in seconds; anything else shows whole minutes by
				// integer division, so 150 seconds shows as 2 minutes.
				if(monCallDur<=60 && monCallDur != 60)
					tipText.setText(" 昨天打了"+monCallCount+"通电话，通话时间"+monCallDur+"秒哦,"+value+"平均值");
				else{
					tipText.setText(" 昨天打了"+monCallCount+"通电话，通话时间"+monCallDur/60+"分钟哦,"+value+"平均值");
				}
				break;
			case 4:
				tip="工作日记得多喝水，多起身走动哦";
				tipText.setText(tip);
				break;
			case 5:
				boolean isAct = prefs.getBoolean("isAct", true);
				if(isAct){
					tip="这几天，通信生活很活跃哦";
					tipText.setText(tip);
				}else{
					tip="这几天，通信生活很不活跃哦";
					tipText.setText(tip);
				}
				break;
			case 6:
				tip="今天周五啦，开森，么么哒";
				tipText.setText(tip);
				break;
		}
	}
	
	/**
	 * Sets eight x labels (Monday to Sunday plus today), fixed y labels, a scale that depends on
	 * screen height, and the eight stored activity values in the same order.
	 */
	private void initChart(){
		//绑定折线图
		FoldLineChartView chartView = (FoldLineChartView) rootView.findViewById(R.id.chart_view);
		//设置X轴坐标文字 
		chartView.setXLabel(new String[]{"周一","周二","周三","周四","周五","周六","周日","今天"});
		//设置Y轴坐标文字.
		chartView.setYLabel(new float[]{0f, 2f, 4f, 6f, 8f, 10f}); 
		//按屏幕高度设置Y轴最大值和尺寸比例
		float y=0.0F;
		// Height bands pick the y maximum, the size factor and the multiple; for example, 1280 px
		// is under 1300 and gives 11.6, 2.5 and 4. A height of 0 or less leaves the maximum at 0
		// and sets no size factor or multiple.
		int windowHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		if(windowHeight>0){
			if(windowHeight<961){
				y = 12.0F;
				chartView.setSizeAdapter(2.2F);
				chartView.setMultiple(5);
				
			}else if(windowHeight<1300){
				y = 11.6F;
				chartView.setSizeAdapter(2.5F);
				chartView.setMultiple(4);
				
			}else if(windowHeight<2000){
				y = 11.0F;
				chartView.setSizeAdapter(3.0F);
				chartView.setMultiple(4);
				
			}else {
				y = 10.0F;
				chartView.setSizeAdapter(3.5F);
				chartView.setMultiple(2);
			}
		}
		//设置Y坐标轴最大值
		chartView.setMaxValue(y);
		//设置折线点坐标值
		List<Float> list = new ArrayList<Float>();
		float MonAct = prefs.getFloat("MonAct", 0F);
		float TueAct = prefs.getFloat("TueAct", 0F);
		float WedAct = prefs.getFloat("WedAct", 0F);
		// Thursday is stored under "ThuAct"; any day missing from prefs plots as 0.
		float ThursAct = prefs.getFloat("ThuAct", 0F);
		float FriAct = prefs.getFloat("FriAct", 0F);
		float SatAct = prefs.getFloat("SatAct", 0F);
		float SunAct = prefs.getFloat("SunAct", 0F);
		float toalAct = prefs.getFloat("todayAct", 0F);
		
		list.add(MonAct);
		list.add(TueAct);
		list.add(WedAct);
		list.add(ThursAct);
		list.add(FriAct);
		list.add(SatAct);
		list.add(SunAct);
		// The order must match the x labels, with today's value last.
		list.add(toalAct);
		
		chartView.setValues(list);
	}
	/**
	 * Finds all views, starts the progress animation and fills the header from prefs. It must run
	 * first in onCreateView, because the later steps use tipText, dataLoader and fluxUpButton.
	 */
	private void initViews(){
		dataLoader = new CallPhoneDao(getActivity());
		// This same view is kept as fourthLayout, so LifeHandler can hide it.
		RelativeLayout toRankFragmentLayout = (RelativeLayout) rootView.findViewById(R.id.fourth);
		toRankFragmentLayout.setOnClickListener(this);
		
		//初始化第三栏区域
		contactListLayout = (LinearLayout) rootView.findViewById(R.id.rl_contact_all);
		//设置头部
		progressBar = (RoundProgressBar)rootView.findViewById(R.id.header_progressbar);
		tipText = (TextView) rootView.findViewById(R.id.tv_liveness_mid_desc);
		phoneNumberText=(TextView) rootView.findViewById(R.id.tv_phone_number);
		fluxPercentText=(TextView) rootView.findViewById(R.id.tv_flux_per);
		fluxUpButton=(ImageView) rootView.findViewById(R.id.bt_flux_up);
		
		//第三块
		firstNameText= (TextView) rootView.findViewById(R.id.tv_fir_name);		
		firstValueText=(TextView) rootView.findViewById(R.id.tv_fir_val);
		secondNameText = (TextView) rootView.findViewById(R.id.tv_sen_name);
		secondImage = (ImageView) rootView.findViewById(R.id.iv_sec_img);
		firstImage=(ImageView) rootView.findViewById(R.id.iv_fir_img);
		thirdImage = (ImageView) rootView.findViewById(R.id.iv_thi_img);
		secondValueText=(TextView) rootView.findViewById(R.id.tv_sen_val);
		thirdNameText=(TextView) rootView.findViewById(R.id.tv_thi_name);
		thirdValueText=(TextView) rootView.findViewById(R.id.tv_thi_val);
		headerDescImage = (ImageView) rootView.findViewById(R.id.iv_header_desc);
		callTimeText=(TextView) rootView.findViewById(R.id.tv_contact_call_time);
		smsCountText=(TextView) rootView.findViewById(R.id.tv_contact_sms_count);
		
		headerLayout = (LinearLayout)rootView.findViewById(R.id.header);
		thirdLayout = (RelativeLayout) rootView.findViewById(R.id.third);
		fourthLayout = (RelativeLayout)rootView.findViewById(R.id.fourth);	
		
		// "userPer" must parse as an integer; it is the percentage the bar animates to.
		int percent = Integer.parseInt(prefs.getString("userPer", "0"));
		animateProgress(percent);
		String per = prefs.getString("percentString", "0%");
		String llover = "我的流量超过了全国"+per+"的小伙伴";
		// The prefix is nine characters long, so the colored span from 9 to 9 + per.length()
		// covers exactly the percentage; for example, "35%" spans 9 to 12.
		fluxPercentText.setText(buildColoredText(llover, 0xFF198E98,9,9+per.length()));
		
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(
				Context.TELEPHONY_SERVICE);
		String phoneNumber = tm.getLine1Number();
		// A null number or one starting with 0 leaves the text unset. A leading "+" drops the
		// first three characters, so "+4412345" becomes "12345".
		if (phoneNumber != null && !phoneNumber.startsWith("0")) {
			if (phoneNumber.startsWith("+")) {
				phoneNumber = phoneNumber.substring(3, phoneNumber.length());
			}
			phoneNumberText.setText(phoneNumber);
		}
		// callCount holds the stored "smsCount" value and feeds the SMS text below.
		int callCount = prefs.getInt("smsCount", 0);
		int callDuration = prefs.getInt("callDuration",0);
		// The same rule as the Tuesday tip: seconds below 60, otherwise whole minutes.
		if(callDuration<=60 && callDuration!=60){
			String timeStr = callDuration+"秒";
			callTimeText.setText(buildColoredText(timeStr, 0xFF198E98,0,timeStr.length()));
		}else{
			callDuration = callDuration/60;
			String timeStr = callDuration+"分";
			callTimeText.setText(buildColoredText(timeStr, 0xFF198E98,0,timeStr.length()));
		}
		
		String smsCountStr = callCount+"条";
		smsCountText.setText(buildColoredText(smsCountStr, 0xFF198E98,0,smsCountStr.length()));
		// Picks the header badge by its stored title; an unknown title leaves the image unset.
		// LifeHandler makes the image visible after the progress animation.
		String describe = prefs.getString("fluxeDscribe", "流量新秀");
		
		if(describe.equals("流量新秀")){
			headerDescImage.setImageResource(R.drawable.life_xx);
		}else if(describe.equals("流量少侠")){
			headerDescImage.setBackgroundResource(R.drawable.life_sx);
		}else if(describe.equals("流量大侠")){
			headerDescImage.setBackgroundResource(R.drawable.life_dx);
		}else if(describe.equals("流量豪侠")){
			headerDescImage.setImageResource(R.drawable.life_hx);
		}else if(describe.equals("流量掌门")){
			headerDescImage.setBackgroundResource(R.drawable.life_zm);
		}else if(describe.equals("流量宗师")){
			headerDescImage.setBackgroundResource(R.drawable.life_zs);
		}else if(describe.equals("流量盟主")){
			headerDescImage.setBackgroundResource(R.drawable.life_mz);
		}else if(describe.equals("流量霸王")){
			headerDescImage.setBackgroundResource(R.drawable.life_bw);
		}else if(describe.equals("流量至尊")){
			headerDescImage.setBackgroundResource(R.drawable.life_bw);
		}
		
	}
	

	/**
	 * 设置文字
	 * @param textView
	 * @param nameText
	 * @param TextView
	 * @param valueText
	 */
	void setTextPair(TextView textView, String nameText , TextView TextView, String valueText){		
		// Changes nothing unless both strings are non-null, so a contact with no name keeps the
		// layout's default text.
		if(nameText!=null && valueText !=null){
			textView.setText(nameText);			
			TextView.setText(valueText);
		
		}		
	}
	
	/**
	 * Hands the stored remaining flow to the bar, picks a step delay and starts a new thread that
	 * counts progress up from its current value to user_per.
	 */
	private void animateProgress(int user_per) {
		String overFlux = prefs.getString("overFlux", "0");
	
		progressBar.setSurplusFlow(overFlux);
		progressDelay = 0;
		
		// Smaller targets step more slowly: 10% takes about 500 ms (10 steps of 50 ms) and 50%
		// about 750 ms (50 steps of 15 ms).
		if (user_per <= 20) {
			progressDelay = 50;
		} else if (user_per <= 60) {
			progressDelay = 15;
		} else {
			progressDelay = 10;
		}
		
		progressThread = new Thread(new ProgressRunnable(this, user_per));
		progressThread.start();
	}
	
	/**
	 * Picks the contact section state. It sends 2 with the list when top contacts exist, and 17
	 * (the reset prompt) when the top list is null but flagged contacts exist. Otherwise it sends
	 * 3, which hides the lower sections. An empty but non-null top list therefore also leads to 3.
	 */
	private void sendContactsMessage(CallPhoneDao dataLoader){
		contacts = dataLoader.getTopContacts();	
		Message msg = Message.obtain();
		if(contacts!=null && contacts.size()>0){
			msg.obj = contacts;
			msg.what= 2; //显示最新联系人列表		
			handler.sendMessage(msg);
		}else if(dataLoader.getContactsByFlag(true)!=null && dataLoader.getContactsByFlag(true).size()>0 && contacts==null ){
			msg.what= 17; //调到排行榜重置快
			handler.sendMessage(msg);
		}else {
			msg.what= 3; //调到排行榜  
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		// Replays the animation only after a stop, since userPercent is set in onStop; the first
		// resume relies on initViews having started it.
		if(getUserPercent() >0){
			animateProgress(getUserPercent());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Resetting progress lets the next resume animate from zero again.
		progress = 0;
		userPercent = Integer.parseInt(prefs.getString("userPer", "0"));
	}


	/**
	 * 各个按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.fourth:
				//点击第四块，切换到排行榜页面
				activity.showTab(1);
				break;
			case R.id.bt_flux_up:
				//点击流量升级按钮
				DialogUtils.show("流量升级");
				break;
		}
		
	}
	
	/**
	 * 创建一个彩色字体的SpannableStringBuilder
	 * @param text
	 * @return SpannableStringBuilder
	 */
	private SpannableStringBuilder buildColoredText(String text, int color, int start, int end){
		// Each span runs from start inclusive to end exclusive; a relative size of 1.0 leaves the
		// text size unchanged.
		SpannableStringBuilder sp = new SpannableStringBuilder(text);
		sp.setSpan(new RelativeSizeSpan(1.0f), start,end , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(color), start,end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return sp;		
	}

}
