/*
 * Dialog-style screen that verifies a phone number with an SMS code. showContent fills a message
 * with the phone numbers from FreeflowManager's account map, highlights them and offers them in a
 * chooser when there are several. Sending a code starts a 60-second countdown and posts a request
 * through CoreEngine's task sender. Confirming posts the entered six-character code with the same
 * phone. mHandler is registered with ActivityStateRegistry only between onResume and onPause.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.flow.FreeflowCode;
import com.jalnovia.mail.core.manager.FreeflowManager;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.utils.ListDialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.wo.mail.framework.core.CoreEngine;

/**
 *免流鉴权
 */
public class FreeflowAuthenDialogActivity extends Activity implements View.OnClickListener {
    private TextView mFreeflowContent;
    /**
     * Its messages are processed by FreeflowAuthenHandler.
     */
    private Handler mHandler = new Handler(new FreeflowAuthenHandler(this));
    private EditText mFreeflowCode;
    Button sendCodeButton;
    private Button mDialogBtnLeft;
    private Button mDialogBtnRight;
    /**
     * Phone numbers offered by the chooser, filled by showContent in map key order; empty when the
     * map is empty.
     */
    List<String> choices;
    /**
     * Passed to the chooser as the current selection.
     */
    String selected = "";
    TextView mFreeflowContentList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.dialog_freeflow_authen_activity);
        bindViews();
        showContent();
    }
    @Override
    protected void onResume() {
        ActivityStateRegistry.HandlerRegistry.register(mHandler);
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        ActivityStateRegistry.HandlerRegistry.unregister(mHandler);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown before the activity goes away.
        cancelCountdown();
        super.onDestroy();
    }
    private void bindViews() {
    	mFreeflowContent = (TextView) findViewById(R.id.freeflow_content_tv);
    	mFreeflowContentList = (TextView) findViewById(R.id.freeflow_contentlist_tv);
    	
    	mFreeflowContentList.setOnClickListener(this);
    	mFreeflowCode = (EditText) findViewById(R.id.freeflow_code_et);
    	sendCodeButton = (Button) findViewById(R.id.freeflow_sendcode_bt);
    	mDialogBtnLeft = (Button) findViewById(R.id.dialog_btn_left);
    	mDialogBtnRight = (Button) findViewById(R.id.dialog_btn_right);
    	sendCodeButton.setOnClickListener(this);
    	mDialogBtnLeft.setOnClickListener(this);
    	mDialogBtnRight.setOnClickListener(this);
    }
    
    @SuppressLint("NewApi") private void showContent() {
    	String content = getResources().getString(R.string.black_freeflow_authentication);
    	Map<String,Integer> mapPhone= FreeflowManager.getInstance().loadAccountMap();
    	
    	choices = new ArrayList<String>();
    	// The array and the joined string are built in one pass over the keys: keys "p1" and "p2"
    	// give sb "p1,p2," and arrayString {p1, p2}.
    	String[] arrayString = new String[mapPhone.size()];
    	int  index=0;
    	StringBuilder sb = new StringBuilder();
    	for(String phone:mapPhone.keySet()){
    		sb.append(phone+",");
    		arrayString[index]=phone;
    		index++;
    	}
    	// An empty map leaves sb empty, so no message, highlight or choices are set. Otherwise the
    	// trailing comma is dropped, giving "p1,p2", which fills the template's format slot.
    	if(sb.length()>1){
    		sb = sb.deleteCharAt(sb.length()-1);
    		content = String.format(content,sb);
    		// The highlight runs from just after the "检测到" marker to the start of "可免流" in the
    		// formatted text.
    		int hightStart = content.indexOf("检测到")+"检测到".length();
    		int hightEnd = content.indexOf("可免流");
    		SpannableStringBuilder style=new SpannableStringBuilder(content);
    		style.setSpan(new ForegroundColorSpan(Color.parseColor("#3aacfc")),hightStart,hightEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		mFreeflowContent.setText(style);
    		for(int i=0;i<arrayString.length;i++){
    			choices.add(arrayString[i]);
    		}
    		// The highlighted range is also the text later read as the phone number. Until a
    		// choice replaces it, several phones give the whole comma list, and sending asks for a choice.
    		mFreeflowContentList.setText(content.substring(hightStart, hightEnd));
    	}
    }
    
    private void showPhoneChooser() {
        // FreeflowDropdownListener receives the pick; selected marks the current choice and 0 is
        // passed as the last argument.
        ListDialogUtils.showListDialog(this, "选择手机号", choices, new FreeflowDropdownListener(this), selected, 0);
    }

    private ValueAnimator animator = null;
    boolean codeSending = false;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		  	case R.id.freeflow_contentlist_tv:
		  		showPhoneChooser();
		  		break;
			case R.id.freeflow_sendcode_bt:
				sendCode();
				break;
			case R.id.dialog_btn_left:
				// Hides the keyboard for the code field, then closes.
				ScreenUtil.hideKeyboard(FreeflowAuthenDialogActivity.this,mFreeflowCode);
				FreeflowAuthenDialogActivity.this.finish();
				break;
			case R.id.dialog_btn_right:
				String mCodeString = mFreeflowCode.getText().toString().trim();
				String  phone = mFreeflowContentList.getText().toString();
				// A comma means no single phone is chosen yet, so the chooser opens instead of
				// submitting.
				if(phone.contains(",")){
					showPhoneChooser();
				}else if(TextUtils.isEmpty(mCodeString)||mCodeString.length()!=6){
					DialogUtils.showToast("请按正确规则填写验证码");
				}else{
					FreeflowCode code = new FreeflowCode();
		        	// The phone is encrypted before it goes into the request; the partner and
		        	// template ids match the send-code request in sendCode.
		        	code.setPhoneNum(CryptoUtil.encrypt("<FREEFLOW_KEY>",phone));
		        	code.setSMSVerifyCode(mCodeString);
		        	code.setPartnerId("12");
		        	code.setTemplateId("5");
		        	CoreEngine.getInstance().getTaskSender().send(589840, code);
				}
				break;
		}
	}

	private void sendCode() {
    	if(mFreeflowContentList.getText().toString().contains(",")){
    		showPhoneChooser();
    		return;
    	}
    	// While codeSending is true, taps do nothing; otherwise the countdown starts before the
    	// request goes out.
    	if(!codeSending){
    		startCountdown();
    		String  phone = mFreeflowContentList.getText().toString();
        	FreeflowCode code = new FreeflowCode();
        	code.setPhoneNum(CryptoUtil.encrypt("<FREEFLOW_KEY>",phone));
        	code.setPartnerId("12");
        	code.setTemplateId("5");
        	CoreEngine.getInstance().getTaskSender().send(36873, code);
    	}
	}
	
	// 60秒倒计时，倒计时期间不能重新发送验证码
	 @SuppressLint("ResourceAsColor")
	private void startCountdown() {
        // Counts 60 down to 0 over 60 * 1000 = 60,000 ms; SendButtonAnimatorListener and
        // CountdownUpdateListener receive the animation's events.
        int totalSeconds = 60;
        animator = ValueAnimator.ofInt(totalSeconds, 0);
        animator.setInterpolator(new IdentityInterpolator(this));
        animator.addListener(new SendButtonAnimatorListener(this));
        animator.addUpdateListener(new CountdownUpdateListener(this));
        animator.setDuration(totalSeconds * 1000L);
        animator.start();

    }
	 /**
	  * The null check covers the case where no code was ever sent, since animator is only created
	  * in startCountdown. Not private, so other classes in the package can call it.
	  */
	 final void cancelCountdown() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
