/*
 * Drives an SMS-code login screen: it fills the phone field from stored preferences, lets the user
 * request a code and then submit it for a token, and offers a temporary-account route. Requesting
 * a code sends a signed request and starts a one-second Timer, whose values reach the button
 * through postCountdownMessage and CountdownHandler. Those two classes share countdownTimer and
 * the static COUNTDOWN_SECONDS. The clause checkbox gates both submit and continueToMain through
 * clauseAccepted. The message handler is registered with ActivityStateRegistry only between
 * onResume and onPause, and onDestroy cancels the timer and restores the 60-second start.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.business.data.discover.DisCusWebView;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.business.login.AutoLoginBusiness;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.ValidationUtil;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.guide.GuideActivity;
import com.jalnovia.mail.ui.mainpage.LoginActivity;
import com.jalnovia.mail.ui.mainpage.utils.HttpClientFactory;
import com.jalnovia.mail.ui.mainpage.view.LayoutDialog;
import cn.wo.mail.framework.core.CoreEngine;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Timer;

public class LoginCheckFragment extends Fragment implements OnClickListener, OnTouchListener, OnCheckedChangeListener {
	/**
	 * Application context, set in onCreateView; CountdownHandler reads it to load the button
	 * label.
	 */
	Context context;

	EditText authCodeEdit;

	/**
	 * Package-visible so CountdownHandler can change its text and enabled state.
	 */
	TextView getCodeButton;
	
	TextView authErrorText;
	
	private ImageView clauseImage;
	
	private TextView submitButton;
	
	private TextView cancelButton;
	
	private EditText phoneEdit;

	private View rootView;

	private String phoneNumber;
	
	private CheckBox clauseCheckBox;

	static final String TAG = LoginCheckFragment.class.getSimpleName();
	
	/**
	 * Static, so the value is shared by every instance; it is reset to 60 both when a countdown
	 * message carries 0 and in onDestroy.
	 */
	static int COUNTDOWN_SECONDS = 60;

	/**
	 * Built anew by each startCountdown call, because a cancelled Timer cannot be scheduled again.
	 */
	Timer countdownTimer;

	boolean requestInFlight = false;

	boolean smsSent = false;
	
	/**
	 * Starts true to match the checkbox, which initViews sets checked; onCheckedChanged keeps it
	 * in step.
	 */
	boolean clauseAccepted = true;

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new CountdownHandler(this);

	/**
	 * Set only when the host is a LoginActivity; otherwise navigateIfAccountMissing cannot switch
	 * fragments.
	 */
	private LoginActivity loginActivity = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof LoginActivity)
			loginActivity = (LoginActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		DialogUtils.dismissProgressDialog();
		// The phone number comes from one of three sources. With no stored token-failure account,
		// it is LoginTokenPhone. With a failure account and clickPhoneToCheck set, it is
		// LoginTokenPhone again, and the flag is cleared so this applies once. Otherwise it is the
		// failure account cut at the first @, so abc@host gives abc.
		String tokenFailAcc = WoMailApplication.getDefaultPreferences().getString("tokenFailAccount", "");

		if (TextUtils.isEmpty(tokenFailAcc))
			phoneNumber = WoMailApplication.getDefaultPreferences().getString("LoginTokenPhone", "");
		else {
			boolean checkPhone = WoMailApplication.getDefaultPreferences().getBoolean("clickPhoneToCheck", false);
			if (checkPhone) {
				phoneNumber = WoMailApplication.getDefaultPreferences().getString("LoginTokenPhone", "");
				WoMailApplication.getDefaultPreferences().edit().putBoolean("clickPhoneToCheck", false).commit();
			} else {
				if (!TextUtils.isEmpty(tokenFailAcc)) {
					if (tokenFailAcc.contains("@"))
						phoneNumber = tokenFailAcc.substring(0, tokenFailAcc.indexOf("@"));
					else
						phoneNumber = tokenFailAcc;
				}
			}
		}

		// The switch to fragment 4 does not return from this method, so the views are still
		// inflated and returned.
		navigateIfAccountMissing(phoneNumber);

		rootView = inflater.inflate(R.layout.womail_check_page, null);
		context = getActivity().getApplicationContext();
		initViews();
		GuideActivity.guideShown = true;
		if (!WoMailApplication.getDefaultPreferences().getBoolean("isFirstStart", false))
			DialogUtils.showTip("为保障信息安全 ,请确认本人登录");
		
		WoMailApplication.getDefaultPreferences().edit().putBoolean("queryPhoneMissedCall", true).commit();
		return rootView;
	}
	

	/**
	 * Switches the host LoginActivity to fragment 4 when isChinaMobileNumber rejects the number;
	 * with no LoginActivity attached, nothing happens.
	 */
	private void navigateIfAccountMissing(String phone) {
		if (!WoMailApplication.getInstance().isChinaMobileNumber(phone)) {
			if (loginActivity != null) {
				loginActivity.switchFragment(4);
				return;
			}
		}
	}
	
	/**
	 * Must run after rootView is inflated. It fills the phone field, limits the code field to
	 * digits and starts the checkbox checked.
	 */
	private void initViews() {
		submitButton = (TextView) rootView.findViewById(R.id.check_page_submit_bt);
		cancelButton = (TextView) rootView.findViewById(R.id.check_page_cancel_bt);
		phoneEdit = (EditText) rootView.findViewById(R.id.check_page_phone_number_et);
		// The requests below read phoneNumber, not this field's text.
		phoneEdit.setText(phoneNumber);
		authCodeEdit = (EditText) rootView.findViewById(R.id.check_page_auth_code_et);
		authCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		getCodeButton = (TextView) rootView.findViewById(R.id.check_page_get_code_bt);		
		View rootView2 = rootView.findViewById(R.id.check_main_view);
		// This container's id has no case in onClick, so clicks on it fall through to default.
		rootView2.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(new RefreshClickListener(this));
		clauseCheckBox = (CheckBox) rootView.findViewById(R.id.check_page_checkbox);
		clauseCheckBox.setChecked(true);
		clauseCheckBox.setOnCheckedChangeListener(this);
		clauseImage = (ImageView) rootView.findViewById(R.id.check_page_clause);
		clauseImage.setOnClickListener(this);
		authErrorText = (TextView) rootView.findViewById(R.id.check_page_auth_error);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.check_page_get_code_bt:
			onGetCodeClicked();
			break;
		case R.id.check_page_submit_bt:
			onSubmitClicked();
			break;
		case R.id.check_page_clause:
			showClauseDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the terms in a web view inside a dialog that touches outside do not cancel, so only
	 * its close view handles dismissal.
	 */
	private void showClauseDialog() {
		final LayoutDialog dialog = new LayoutDialog(getActivity(), R.style.AlertDialogStyle,
				R.layout.check_page_clause_show);
		dialog.show();
		DisCusWebView wv = (DisCusWebView) dialog.findViewById(R.id.check_page_clause_webview);
		TextView close = (TextView) dialog.findViewById(R.id.check_page_clause_close);
		wv.setWebViewClient(new LoadUrlWebViewClient(this));
		wv.loadUrl(ServerHosts.url("http://op.portal.example/Clause/wap/serviceTerm.html"));
		close.setOnClickListener(new DialogCancelListener(this, dialog));
		dialog.setCanceledOnTouchOutside(false);
	}
	

	/**
	 * Disabling the button blocks further requests until CountdownHandler re-enables it at 0. The
	 * task runs immediately and then every 1000 ms.
	 */
	protected void startCountdown() {
		getCodeButton.setEnabled(false);
		countdownTimer = new Timer();
		countdownTimer.schedule(new CountdownTask(this), 0, 1000);
	}

	/**
	 * The seconds value travels boxed in obj, which CountdownHandler unboxes. The handler's only
	 * case is what 30.
	 */
	protected void postCountdownMessage(int seconds) {
		Message message = Message.obtain();
		message.what = 30;
		message.obj = seconds;
		messageHandler.sendMessage(message);
	}

	@Override
	public void onDestroy() {
		// Stops timer ticks once the fragment is gone. Resetting the static counter makes the next
		// instance start at 60.
		if (countdownTimer != null)
			countdownTimer.cancel();
		COUNTDOWN_SECONDS = 60;
		super.onDestroy();
	}

	private void onGetCodeClicked() {
		// An empty or invalid phoneNumber shows the same toast. A valid number with no network
		// shows the no-network tip and starts no countdown.
		boolean hasNet = CoreEngine.getInstance().getNetworkType() != CoreEngine.NetworkType.NO_NETWORK;
		if (!TextUtils.isEmpty(phoneNumber)) {
			int phoneValid = ValidationUtil.checkPhoneNumber(phoneNumber);
			// 0 means the number is valid
			if (phoneValid != 0) {
				DialogUtils.showToast(getActivity(), "请输入合法手机号！");
				return;
			} else {
				if (hasNet) {
					sendSmsLoginCode(phoneNumber);
					// The countdown starts as soon as the request is queued, even if the send
					// threw and was swallowed.
					startCountdown();
				} else
					DialogUtils.showNoNetworkTip();
				return;
			}
		}
		DialogUtils.showToast(getActivity(), "请输入合法手机号！");
	}

	/**
	 * Needs the clause accepted. With a stored account and isFirstToMain set, it records
	 * closeToMain and finishes the activity; otherwise it tries a temporary-account login when the
	 * network is up.
	 */
	final void continueToMain() {
		if (!clauseAccepted) {
			DialogUtils.showToast(getActivity(), "未同意协议条款");
			return;
		}

		boolean hasNet = CoreEngine.getInstance().getNetworkType() != CoreEngine.NetworkType.NO_NETWORK;
		if (hasValidAccount() && WoMailApplication.getDefaultPreferences().getBoolean("isFirstToMain", false)) {
			WoMailApplication.getDefaultPreferences().edit().putBoolean("closeToMain", true).commit();
			getActivity().finish();
		} else {
			if (hasNet)
				loginAsTempAccount();
			else
				DialogUtils.showNoNetworkTip();
		}
	}

	/**
	 * Returns true as soon as any listed account can be looked up again by its uuid. A null or
	 * empty list gives false.
	 */
	public boolean hasValidAccount() {
		List<MailAccount> list = MailAccountService.getInstance().getAccountList();
		if (list != null) {
			for (MailAccount account : list)
				if (MailAccountService.getInstance().getAccountByUuid(account.getUuid()) != null)
					return true;
		}
		return false;
	}

	private void onSubmitClicked() {
		boolean hasNet = CoreEngine.getInstance().getNetworkType() != CoreEngine.NetworkType.NO_NETWORK;
		// Cleared on every submit click, even when a check below stops the login;
		// loginAsTempAccount sets it to true again.
		WoMailApplication.getDefaultPreferences().edit().putBoolean("isTempAccount", false).commit();
		
		if (!clauseAccepted) {
			DialogUtils.showToast(getActivity(), "未同意协议条款");
		} else
			if (!hasText(authCodeEdit)) {
				DialogUtils.showToast(getActivity(), "请输入验证码");
			} else {
				String authCode = authCodeEdit.getText().toString();
				if (hasNet)
					loginWithSmsCode(authCode);
				else
					DialogUtils.showNoNetworkTip();
			}
	}

	private boolean hasText(EditText edit) {
		// True only for a non-null field whose text is non-empty.
		if (!"".equals(edit) && edit != null && edit.getText() != null && !TextUtils.isEmpty(edit.getText().toString()))
			return true;
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume, so the registry holds the handler only while the fragment is
		// resumed.
		ActivityStateRegistry.HandlerRegistry.unregisterHandler(messageHandler);
	}

	@Override
	public void onResume() {
		ActivityStateRegistry.HandlerRegistry.registerHandler(messageHandler);
		super.onResume();
	}

	private void sendSmsLoginCode(String mdn) {
		HttpClientFactory factory = new HttpClientFactory();
		AsyncHttpClient asyncHttpClient = factory.createHttpClient();

		try {
			String timestamp = "" + System.currentTimeMillis();
			String loginUrl = "?mdn=" + mdn;
			// The Authorization header carries the app id and a signature of the request parameters
			String signedData = CryptoUtil.sign("mdn=" + mdn + "&" + "timestamp=" + timestamp);
			asyncHttpClient.addHeader("Authorization", "YOUR_APP_ID:" + signedData);
			asyncHttpClient.addHeader("timestamp", timestamp);
			String url = ServerUrls.tokenUrl + "/user/sendSmsLoginCode" + loginUrl;
			// mdn travels in the query string with a null body, and the reply goes to
			// VerifyCodeResponseHandler. Exceptions from signing or posting are only printed.
			asyncHttpClient.post(getActivity(), url, null, "application/json", new VerifyCodeResponseHandler(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loginWithSmsCode(String smsCode) {
		DialogUtils.showProgressDialog(getActivity());
		HttpClientFactory factory = new HttpClientFactory();
		AsyncHttpClient asyncHttpClient = factory.createHttpClient();

		try {
			String timestamp = "" + System.currentTimeMillis();
			// The signed keys are in alphabetical order: code, grant_type, mdn, timestamp. The
			// first three are also sent as form parameters.
			String signedData = CryptoUtil
					.sign("code=" + smsCode + "&" + "grant_type=sms_code&mdn=" + phoneNumber + "&timestamp=" + timestamp);
			asyncHttpClient.addHeader("Authorization", "YOUR_APP_ID:" + signedData);
			asyncHttpClient.addHeader("timestamp", timestamp);
			asyncHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");

			RequestParams params = new RequestParams();
			params.put("grant_type", "sms_code");
			params.put("code", smsCode);
			params.put("mdn", phoneNumber);

			// RegisterResponseHandler receives this fragment so it can act on the token reply.
			asyncHttpClient.post(ServerUrls.tokenUrl + "/oauth/token", params, new RegisterResponseHandler(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The confirm and cancel buttons are handled by RegisterConfirmListener and
	 * CancelDialogListener, each given this fragment.
	 */
	final void showRegisterDialog() {
		DialogUtils.showConfirmDialog(getActivity(), "请登录portal.example进行注册，快捷注册即将开通 ", "尚未注册", new RegisterConfirmListener(this),
				new CancelDialogListener(this), "注册", "取消", false);
	}

	/**
	 * Needs at least one stored IMSI or IMEI. With both empty, it closes the progress dialog it
	 * opened. Otherwise it marks PhoneWithTempAccount and passes both values to
	 * AutoLoginBusiness.checkTempAccount.
	 */
	private void loginAsTempAccount() {
		DialogUtils.showProgressDialog(getActivity());
		WoMailApplication.getDefaultPreferences().edit().putBoolean("isTempAccount", true).commit();
		
		String imsi = WoMailApplication.getDefaultPreferences().getString("LoginImsi","");
		String imei = WoMailApplication.getDefaultPreferences().getString("LoginImei","");

		if (!TextUtils.isEmpty(imsi) || !TextUtils.isEmpty(imei)) {
			WoMailApplication.getDefaultPreferences().edit().putBoolean("PhoneWithTempAccount", true).commit();
			AutoLoginBusiness.checkTempAccount(imsi,imei);
		} else {
			DialogUtils.dismissProgressDialog();
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean clauseChecked) {
		// Mirrors the checkbox into clauseAccepted, which onSubmitClicked and continueToMain read.
		if (clauseChecked)
			clauseAccepted = true;
		else
			clauseAccepted = false;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Attaches onTouch to the fragment's root view.
		view.setOnTouchListener(this);
	}


	// Consumes touches on the root view so they don't reach views beneath this fragment
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
