/*
 * Collects an SMS verification code for the phone number passed in the "phone" extra. Tapping
 * complete sends the trimmed code to the token server's /oauth/token endpoint when a network is
 * available. Tapping resend while no countdown is running starts a 60-second ValueAnimator
 * countdown and requests a new SMS code. Both requests are signed with CryptoUtil over
 * alphabetically ordered parameters plus a millisecond timestamp that is also sent as a header.
 * Their responses go to CheckCodeResponseHandler and VerifyCodeSubmitHandler, and the countdown
 * helpers receive the activity so they can reach isCounting, resendButton and unreceivedView.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wo.mail.framework.core.CoreEngine;
import cn.wo.mail.framework.core.CoreEngine.NetworkType;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.utils.HttpClientFactory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class WritePhoneCheckCode extends Activity implements OnClickListener {
	
	/**
	 * Static reference to the most recently created instance, set in onCreate and used to read
	 * resources and show dialogs; it is shared by all instances.
	 */
	static Context context;

	//ActionBar
	private ActionBar actionBar;
	//ActionBar显示
	private View actionBarView;
	//抬头显示
	private ImageView leftButton;
	private TextView titleView;
	private TextView completeButton;
	//显示文字
	private TextView phoneView;
	TextView resendButton;
	TextView unreceivedView;
    //验证码编辑框
	EditText codeEdit;
	//电话号码
	private String phone;
	//发送命令相关变量
	private ValueAnimator countdownAnimator = null;
	/**
	 * While true, resend taps are ignored. Nothing in this class changes it, so it stays false
	 * unless one of the countdown helpers given this activity sets it.
	 */
	boolean isCounting = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_checkcode);
		//设置ActionBar抬头
		initActionBar();
		// context is assigned before DialogUtils.init and before any click can reach
		// startCountdown or verifyCode, both of which use it.
		context = this;
		DialogUtils.init(context);
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		//初始化控件
		initViews();
	}

	/**
	 * 监听点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//关闭
		case R.id.iv_left_button:
			finish();
			break;
		//完成
		case R.id.tv_writecode_complete:
			// Surrounding spaces are trimmed, so input made only of spaces counts as empty and
			// shows the prompt instead of sending a request.
			String code = codeEdit.getText().toString().trim();
			if(!TextUtils.isEmpty(code)){
				//判断是否联网
                if (CoreEngine.getInstance().getNetworkType() != NetworkType.NO_NETWORK){
                	verifyCode(code);
                } else {
                	DialogUtils.showNoNetworkTip();
                }
			}else {
				DialogUtils.showToast("请输入验证码"); 
			}
			break;
		case R.id.tv_writecode_resend:
			// The countdown starts and the button turns gray even when there is no network, so the
			// user still has to wait out the 60 seconds before the next resend.
			if (!isCounting){
				startCountdown();
				resendButton.setTextColor(Color.GRAY);
			    if (CoreEngine.getInstance().getNetworkType() != NetworkType.NO_NETWORK){
                     sendSmsCode(phone);
			    }else {
			    	DialogUtils.showNoNetworkTip();
			    }
			}
			break;
		}
	}
	
	/**
	 * 控件初始化
	 */
	private void initViews(){
		resendButton = (TextView) findViewById(R.id.tv_writecode_resend);
		completeButton = (TextView) findViewById(R.id.tv_writecode_complete);
		unreceivedView = (TextView) findViewById(R.id.tv_writecode_unreceived);
		phoneView = (TextView) findViewById(R.id.tv_writecode_tel);
		codeEdit = (EditText) findViewById(R.id.et_writecode_code);
		//手机号码的显示
		phoneView.setText(phone);
		//监听
		completeButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
	}
	
	/**
	 * 创建ActionBar
	 */
	@SuppressLint("NewApi")
	private void initActionBar(){
		actionBar = getActionBar();
        actionBar.setCustomView(R.layout.action_bar_sure_text);
        actionBarView = actionBar.getCustomView();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
		
		leftButton = (ImageView) actionBarView.findViewById(R.id.iv_left_button);
		leftButton.setOnClickListener(this);
		titleView = (TextView) actionBarView.findViewById(R.id.tv_title);
		titleView.setText("填写验证码");
	}
	
	@SuppressLint("ResourceAsColor")
	private synchronized void startCountdown() {
		String waitMessage = context.getResources().getString(R.string.sixtysunreceived);
		// Produces integer values from 60 down to 0 over 60*1000 ms. The update listener receives
		// each value, the animator listener receives start and end events along with the waiting
		// message, and PhoneCodeInterpolator decides how the values are spread over time.
		countdownAnimator = ValueAnimator.ofInt(60, 0);
		countdownAnimator.setInterpolator(new PhoneCodeInterpolator(this));
	    countdownAnimator.addListener(new CountdownAnimatorListener(this, waitMessage));
		countdownAnimator.addUpdateListener(new CheckCodeCountdownUpdateListener(this));
		countdownAnimator.setDuration(60*1000);
		countdownAnimator.start();
	}

	/**
	 * Does nothing if no countdown has been started; otherwise cancel() stops the animator, and
	 * ValueAnimator then reports cancel and end to its animator listeners.
	 */
	final void cancelCountdown() {
		if (countdownAnimator != null) {
			countdownAnimator.cancel();
		}
	}
	
	/**
	 * 发送短信获取验证码
	 * @param mdn
	 */
	private void sendSmsCode(String mdn) {
		HttpClientFactory httpClientFactory = new HttpClientFactory();
		AsyncHttpClient client = httpClientFactory.createHttpClient();		
		try {
			// Millisecond timestamp as a decimal string; the same value goes into the signed text
			// and the timestamp header, so the two always match.
			String timestamp = System.currentTimeMillis() + "";
			String str = "";
			// The signed string lists its keys in alphabetical order, for example
			// "mdn=…&timestamp=…". The same timestamp also goes in the header.
			str += "mdn=" + mdn;
			str += "&timestamp=" + timestamp;
			String authentication = CryptoUtil.sign(str);
			// The header carries an application identifier and the signature, separated by a
			// colon.
			client.addHeader("Authorization", "YOUR_APP_ID:" + authentication);
			client.addHeader("timestamp", timestamp);
			
			// mdn travels in the query string and the request body is null; the same mdn value is
			// covered by the signature.
			String url = ServerUrls.tokenUrl + "/user/sendSmsLoginCode" + "?mdn=" + mdn;
			client.post(this, url, null, "application/json", new CheckCodeResponseHandler(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 验证验证码
	 * @param code
	 */
	private void verifyCode(String code){
		DialogUtils.showLoading(context);
		HttpClientFactory httpClientFactory = new HttpClientFactory();
		AsyncHttpClient client = httpClientFactory.createHttpClient();
		try {
			String timestamp = System.currentTimeMillis() + "";
			String str = "";
			// Keys are signed in alphabetical order: autoRegister, code, grant_type, mdn,
			// timestamp. For example, code 1234 gives
			// "autoRegister=false&code=1234&grant_type=sms_code&mdn=<phone>&timestamp=<ms>".
			str += "autoRegister=false";
			str += "&code=" + code;
			str += "&grant_type=" + "sms_code";
			str += "&mdn=" + phone;
			str += "&timestamp=" + timestamp;
			String authentication = CryptoUtil.sign(str);
			client.addHeader("Authorization", "YOUR_APP_ID:" + authentication);
			client.addHeader("timestamp", timestamp);
			client.addHeader("Content-Type", "application/json;charset=UTF-8");

			// The form parameters repeat every signed key except timestamp, which travels only in
			// the header.
			RequestParams params = new RequestParams();

			params.put("grant_type", "sms_code");
			params.put("code", code);
			params.put("mdn", phone);
			params.put("autoRegister", "false");

			client.post(ServerUrls.tokenUrl + "/oauth/token", params, new VerifyCodeSubmitHandler(this));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// AsyncHttpClient.post returns before the response arrives, so this finally block
			// closes the loading dialog as soon as the request is queued, or when building the
			// request throws.
			DialogUtils.dismissLoading();
		}
	}
}
