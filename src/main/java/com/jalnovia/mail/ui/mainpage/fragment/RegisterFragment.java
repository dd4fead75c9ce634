package com.jalnovia.mail.ui.mainpage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.wo.mail.framework.core.CoreEngine;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.UserPhoneNum;
import com.jalnovia.mail.business.data.reg.ResetPasswordRequestEntity;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;

/**
 * 注册 fragment: registers a mailbox for a mobile number with an SMS verification code and a
 * password (LoginActivity page 5). ForgetPswFragment reuses it with registerMode off to reset the
 * password instead. The portal's replies reach RegisterHandler on the engine's channel.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {

	static final String TAG = RegisterFragment.class.getSimpleName();
	private static final String KEY = "aiwmMobile";

	/** Seconds left before another code may be asked for; shared, as RegisterHandler resets it. */
	static int countdownSeconds = 60;

	/** true: register a mailbox; false: reset its password. */
	boolean registerMode = true;

	Context context;
	TextView getCodeButton;
	Timer countdownTimer;
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText pswEdit;
	private final Handler handler = new RegisterHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.womail_register_page, container, false);
		context = getActivity();
		phoneEdit = (EditText) rootView.findViewById(R.id.register_page_phone);
		codeEdit = (EditText) rootView.findViewById(R.id.register_page_code);
		pswEdit = (EditText) rootView.findViewById(R.id.register_page_psw_edit);
		getCodeButton = (TextView) rootView.findViewById(R.id.register_page_get_code);
		getCodeButton.setOnClickListener(this);
		rootView.findViewById(R.id.register_page_register_bt).setOnClickListener(this);
		rootView.findViewById(R.id.register_page_back).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityStateRegistry.handlerRegistry.register(handler);
	}

	@Override
	public void onPause() {
		ActivityStateRegistry.handlerRegistry.unregister(handler);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.register_page_get_code) {
			requestCode();
		} else if (id == R.id.register_page_register_bt) {
			submit();
		} else if (id == R.id.register_page_back) {
			goBack();
		}
	}

	/** Asks the portal to send a code to the number: 16388 to register, 16389 to reset. */
	private void requestCode() {
		String phone = phoneEdit.getText().toString().trim();
		if (!WoMailApplication.getInstance().isChinaMobileNumber(phone)) {
			DialogUtils.showToastRes(context, R.string.register_page_phone_error);
			return;
		}
		startCountdown();
		UserPhoneNum request = new UserPhoneNum();
		request.setPhoneNum(CryptoUtil.encrypt(KEY, phone));
		CoreEngine.getInstance().getTaskSender().send(registerMode ? 16388 : 16389, request);
	}

	/** Registers the number (16390) or sets its new password (16391) with the code. */
	private void submit() {
		String phone = phoneEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();
		String password = pswEdit.getText().toString();
		if (!WoMailApplication.getInstance().isChinaMobileNumber(phone) || TextUtils.isEmpty(code)
				|| !MailAccountService.getInstance().isValidPasswordLength(password)) {
			DialogUtils.showToastRes(context, R.string.register_page_input_error);
			return;
		}
		if (registerMode) {
			JSONObject request = new JSONObject();
			try {
				request.put("phoneNum", CryptoUtil.encrypt(KEY, phone));
				request.put("verifyCode", code);
				request.put("passWd", CryptoUtil.encrypt(KEY, password));
			} catch (JSONException e) {
				return;
			}
			CoreEngine.getInstance().getTaskSender().send(16390, request.toString());
		} else {
			ResetPasswordRequestEntity request = new ResetPasswordRequestEntity();
			request.setPhoneNum(CryptoUtil.encrypt(KEY, phone));
			request.setSMSVerifyCode(code);
			request.setNewPassword(CryptoUtil.encrypt(KEY, password));
			CoreEngine.getInstance().getTaskSender().send(16391, request);
		}
	}

	private void startCountdown() {
		getCodeButton.setEnabled(false);
		countdownSeconds = 60;
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTimer = new Timer();
		countdownTimer.schedule(new RegisterCountdownTask(this), 0, 1000);
	}

	/** Shows the seconds left on the get-code button (0 ends the countdown), on the main thread. */
	final void postCountdown(int seconds) {
		handler.obtainMessage(30, seconds).sendToTarget();
	}

	/** Back to the page underneath (the login page). */
	final void goBack() {
		if (getActivity() != null) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}
}
