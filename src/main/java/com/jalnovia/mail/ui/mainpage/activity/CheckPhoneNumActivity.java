/*
 * Asks for a phone number and requests an SMS login code for it. The "next" button trims the
 * input, rejects empty or invalid numbers, checks the network and then calls sendSmsCode. That
 * method posts to the token server with a signed Authorization header, and
 * GetVerifyCodeResponseHandler handles the reply. A text watcher shows the clear button only while
 * the field holds text.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.utils.HttpClientFactory;
import cn.wo.mail.framework.core.CoreEngine;
import com.loopj.android.http.AsyncHttpClient;

public class CheckPhoneNumActivity extends Activity implements TextWatcher,
		View.OnClickListener {

	private TextView titleView;
	private ActionBar actionBar;
	private View actionBarView;
	private EditText phoneInput;
	private TextView nextButton;
	private TextView clearButton;
	private ImageView leftButton;
	private TextView closeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_phone);
		// The action bar's custom view holds the close button, so it must be set up before clicks
		// can reach it.
		initActionBar();
		// Must run before any click can show a message.
		DialogUtils.init(this);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clear_addr:
			phoneInput.setText("");
			phoneInput.requestFocus();
			break;
		case R.id.iv_right_button:
			finish();
			break;
		case R.id.tv_checkphone_next:
			String phoneNum = phoneInput.getText().toString()
					.trim();
			// The input is trimmed before the checks, so input made only of spaces counts as
			// empty.
			if (!TextUtils.isEmpty(phoneNum)) {
				// The number has to pass WoMailApplication's check before any network test or
				// request is made.
				if (!WoMailApplication.getInstance().isChinaMobileNumber(phoneNum)) {
					DialogUtils.showMessage("请输入合法手机号！");
				} else {
					boolean hasNetwork = CoreEngine.getInstance()
							.getNetworkType() != CoreEngine.NetworkType.NO_NETWORK;
					if (hasNetwork) {
						sendSmsCode(phoneNum);
					} else {
						DialogUtils.showNoNetwork();
					}
				}
			} else {
				DialogUtils.showMessage("手机号码不能为空，请输入！");
			}
			break;
		}
	}
	
	/**
	 * Any exception while building the request is only printed; no message is shown to the user.
	 */
	private void sendSmsCode(final String phoneNum) {
		AsyncHttpClient client = new HttpClientFactory().createHttpClient();
		try {
			// One timestamp is used both in the signed string and in its own header, so the two
			// always carry the same value.
			String timestamp = "" + System.currentTimeMillis();
			client.addHeader("Authorization", "WO_MAIL_APP_ANDROID:"
					+ CryptoUtil.sign("mdn=" + phoneNum + "&timestamp=" + timestamp));
			client.addHeader("timestamp", timestamp);
			// Posts with no body and the content type application/json; the handler gets the
			// number for use when the reply arrives.
			client.post(this, ServerUrls.tokenUrl
					+ "/user/sendSmsLoginCode" + "?mdn=" + phoneNum, null,
					"application/json", new GetVerifyCodeResponseHandler(this,phoneNum));			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		nextButton = (TextView) findViewById(R.id.tv_checkphone_next);
		clearButton = (TextView) findViewById(R.id.tv_clear_addr);
		phoneInput = (EditText) findViewById(R.id.et_checkphone_tel);
		nextButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(this);
	}

	@SuppressLint("NewApi")
	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.action_bar_sure_text);
		actionBarView = actionBar.getCustomView();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		leftButton = (ImageView) actionBarView.findViewById(R.id.iv_left_button);
		// The left icon is hidden, so the close text on the right is the only exit in the bar.
		leftButton.setVisibility(View.GONE);

		closeButton = (TextView) actionBarView.findViewById(R.id.iv_right_button);
		closeButton.setText("关闭");
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(this);

		titleView = (TextView) actionBarView.findViewById(R.id.tv_title);
		titleView.setText("设置提取密码");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Toggles the clear button from the field's length after each edit, so clearing the text
		// hides it again.
		if (s.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
	}
}
