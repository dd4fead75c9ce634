/*
 * Shows a missed-call reminder as a dialog-style screen built from the RemindInfo held in a static
 * field. That field must be set through setRemindInfo before the activity is created, because
 * initViews dereferences it without a check. initViews resolves the caller's display name, then
 * shows either a multi-caller summary with a details link or the single call's time, plus a listen
 * button when a voicemail URL exists. The callback, playback, cancel and details listeners each
 * receive this activity; player, listenerText, listenerPlayer and handler are package-private, and
 * onDestroy releases player when one exists.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.android.wo.mc.model.RemindInfo;
import com.jalnovia.mail.ui.mainpage.utils.MissedCallManager;

import java.text.SimpleDateFormat;

import pl.droidsonroids.gif.GifImageView;

public class UnReadMessageCallActivity extends Activity {

	//来电人名称
	private String callerName;
	//新提醒
	static RemindInfo remindInfo;

	//语音播放
	MediaPlayer player;
	//语音播放界面
	TextView listenerText;
	private final int callType = 1;
	//语音播放
	Handler handler = new VoicePlayHandler(this);

	//动图播放
	GifImageView listenerPlayer;
	
	/**
	 * 供activity取参数
	 * */
	public static RemindInfo getRemindInfo(){
		// Returns whatever setRemindInfo last stored; the field is static, so it outlives this
		// activity instance and is shared by every instance.
		return remindInfo;
	}
	
	public static void setRemindInfo(RemindInfo info){
		remindInfo = info;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches outside the dialog window do not close it, so it closes only through its own
		// controls or the back key.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.unread_message_dialog);
		initViews();
	}
	
	/**
	 * 初始化界面的各个按钮,没有留言时隐藏播放按钮
	 */
	public void initViews(){
		// This assigns the static field to itself; remindInfo has to be non-null already, since it
		// is dereferenced below.
		remindInfo = getRemindInfo();
		
		//人员
		TextView from = (TextView) findViewById(R.id.unread_message_from);
		//时间
		TextView date = (TextView) findViewById(R.id.unread_message_date);
		//播放按钮
		ImageView listen_button = (ImageView) findViewById(R.id.unread_message_listener_iv);
		// The listen button starts gray; VoicePlayClickListener receives this ImageView and can
		// change it later.
		listen_button.setBackgroundResource(R.drawable.unread_message_listener_gray);
		//播放图下的文字
		listenerText = (TextView) findViewById(R.id.unread_message_listener_tv);
		//播放布局
		LinearLayout listenButtonBox = (LinearLayout) findViewById(R.id.unread_message_listener);
		//回拨按钮
		ImageView callback_button = (ImageView) findViewById(R.id.unread_message_phone_iv);
		// The callback button also starts gray, and CallBackClickListener receives it together
		// with its label.
		callback_button.setBackgroundResource(R.drawable.unread_message_phone_gray);
		//回拨按钮的文字
		TextView callback_tx = (TextView) findViewById(R.id.unread_message_phone_tv);
		LinearLayout callButtonBox = (LinearLayout) findViewById(R.id.unread_message_phone);
		//取消
		TextView cancel_button = (TextView) findViewById(R.id.unread_message_cancel);
		//查看详情
		TextView details_text = (TextView) findViewById(R.id.unread_message_detail);
		//内容的布局
		LinearLayout contentBox = (LinearLayout) findViewById(R.id.unread_message_ll);
		//动图
		listenerPlayer= (GifImageView) findViewById(R.id.unread_message_listener_player);
		
		
		//根据来电号码，在通讯录中查找联系人，若联系人不存在，直接显示来电号码
		if(TextUtils.isEmpty(MissedCallManager.getInstance().queryContactName(remindInfo.getLastCallFrom(), this))){
			// When the contact lookup returns null or an empty name, the raw number from
			// getLastCallFrom is shown instead.
			callerName = remindInfo.getLastCallFrom();
		}else{
			callerName = MissedCallManager.getInstance().queryContactName(remindInfo.getLastCallFrom(), this);
		}
		
		// With several callers, for example 3, the header reads "<name>等3人", and the single-call
		// content and date are hidden in favour of the details link; a count of 1 or less uses the
		// single-call layout.
		if( remindInfo.getTotalPersonSize()>1){//未接来电不止一个，显示详情
			contentBox.setVisibility(View.GONE);
			details_text.setVisibility(View.VISIBLE);
			from.setText(callerName+"等"+ remindInfo.getTotalPersonSize()+"人");
			date.setVisibility(View.GONE);
		}else{//只有一个未接来电
			contentBox.setVisibility(View.VISIBLE);
			details_text.setVisibility(View.GONE);
			from.setText(callerName+"在");
			date.setVisibility(View.VISIBLE);
			// Only the single-call branch formats getLastCalledDate, using the fixed pattern
			// yyyy-MM-dd HH:mm:ss.
			date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(remindInfo.getLastCalledDate()));
			//没留言
			if(TextUtils.isEmpty(remindInfo.getLastVoiceUrl())){
				// Without a voicemail URL the listen area is hidden; its click listener is still
				// attached below, but the hidden view cannot be tapped.
				listenButtonBox.setVisibility(View.GONE);
			}else{
				listenButtonBox.setVisibility(View.VISIBLE);
				listenerText.setText(getResources().getString(R.string.unread_message_listener));
			}
		}
		
		callButtonBox.setOnClickListener(new CallBackClickListener(this,callback_button,callback_tx));
		listenButtonBox.setOnClickListener(new VoicePlayClickListener(this,listen_button));
		cancel_button.setOnClickListener(new MissedCallCancelListener(this));
		details_text.setOnClickListener(new DetailsClickListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// player stays null unless something assigns it, so release runs only when a MediaPlayer
		// exists.
		if(player!=null){
			player.release();
		}
	}
}
