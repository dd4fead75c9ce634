/*
 * Collects credentials for one provider and submits them. The suffix, icon and button background
 * come from extras set by OtherMailGuideActivity.openOtherMailLogin. With a suffix, the user types
 * only the local part and the suffix is appended. Without one, an autocomplete field offers
 * provider domains. The text watcher enables login only when both fields hold text. submitLogin
 * then validates the input and passes it to LoginActivity, to MailAccountService.addAccount, or to
 * an OAuth token request. Success arrives through onSettingsSaved, which opens MainActivity in a
 * fresh task and closes the guide screens.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.android.wo.mc.MissedCallSDK;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.ui.account.AccountNotificationHandler;
import com.jalnovia.mail.ui.account.SettingCallback;
import com.jalnovia.mail.ui.account.SetupStateHolder;
import com.jalnovia.mail.ui.base.BaseActivity;
import static com.jalnovia.mail.ui.common.ActivityStateRegistry.StatisticsHelper;
import com.jalnovia.mail.ui.mainpage.LoginActivity;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.fragment.FragmentFactory;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.utils.HttpClientFactory;
import com.jalnovia.mail.ui.mainpage.utils.MissedCallManager;
import com.jalnovia.mail.ui.mainpage.utils.ProviderXmlParser;
import com.jalnovia.mail.ui.mainpage.utils.transition.ActivityNavigator;
import com.jalnovia.mail.ui.mainpage.utils.transition.TransitionStyle;
import com.jalnovia.mail.ui.mainpage.view.EditListViewLinearLayout;
import com.jalnovia.task.ui.util.InputUtil;
import com.melletix.k9.helper.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtherMailLoginActivity extends BaseActivity implements TextWatcher,
View.OnClickListener, View.OnFocusChangeListener, SettingCallback {

	private String suffix = "";
	private int buttonBg = R.color.unclicked_color;
	private TextView loginButton;
	/**
	 * Kept in step with the button's clickable state by onTextChanged; onClick checks it so a tap
	 * on a disabled button only shows a hint.
	 */
	boolean loginEnabled = false;
	private ImageView iconView;

	private ImageView closeButton;
	private TextView suffixView;
	private EditText mailInput;
	EditText passwordInput;
	private CheckBox showPasswordBox;
	private EditListViewLinearLayout mailAutoLayout;
	private boolean submitting = false;
	/**
	 * Set by submitLogin and read later by addPushEntry and resolveMobileNumber; it is null until
	 * the first submit.
	 */
	private String accountName = null;
	private String password = null;

	private View pendingView = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//关闭按钮
		case R.id.iv_othermail_close:
			closeWithAnimation();
			break;
		case R.id.other_mail_login_bt:
			if (loginEnabled) {
				submitLogin();
			} else {
				DialogUtils.showToast("请输入账号信息");
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {

		case 262305:
			// Clears the guide's static flag before the notification handler acts on the result.
			OtherMailGuideActivity.loginFlag = false;

			DialogUtils.dismissProgress();
			new AccountNotificationHandler(this).handleMessage(msg);

			break;
		case 262306:

			DialogUtils.dismissProgress();
			NetworkUtils.logDebug(true,
					"OtherMailGuideActivity handler LOGIN_EVENT_ADD_ACCOUNT_ERROR");
            DialogUtils.showToast("用户名或密码错误");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_othermail_login);
		bindViews();
		applyTransition();
		readExtras();
		bindListeners();

	}

	private void bindViews() {
		loginButton = (TextView) findViewById(R.id.other_mail_login_bt);
		iconView = (ImageView) findViewById(R.id.iv_othermail_icon);
		closeButton = (ImageView) findViewById(R.id.iv_othermail_close);
		suffixView = (TextView) findViewById(R.id.tv_mail_suffix);
		mailInput = (EditText) findViewById(R.id.edit_othermail_user_mail);
		passwordInput = (EditText) findViewById(R.id.edit_othermail_user_psw);
		showPasswordBox = (CheckBox) findViewById(R.id.cb_psw_show);
		mailAutoLayout = (EditListViewLinearLayout) findViewById(R.id.edit_othermail_user_mail_auto);
		closeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	private void readExtras() {
		Intent it = getIntent();
		Bundle data = it.getExtras();
		if (data != null) {
			// A missing key reads as 0. A missing suffix reads as null, and
			// TextUtils.isEmpty(null) is true, so that case takes the free-form branch below.
			int btnIconId = data.getInt("extra_icon_id");
			buttonBg = data.getInt("extra_btn_bg");
			suffix = data.getString("extra_suffix");
			suffixView.setText(suffix);
			loginButton.setBackgroundResource(R.drawable.login_page_login_button_unclick_style);
			loginButton.setClickable(false);
			iconView.setImageResource(btnIconId);
			// A non-empty suffix uses the plain field with the suffix label; an empty suffix swaps
			// in the autocomplete layout and raises it above the plain field.
			if (!TextUtils.isEmpty(suffix)) {
				mailInput.setVisibility(View.VISIBLE);
				mailAutoLayout.setVisibility(View.GONE);
				mailInput.setOnFocusChangeListener(this);
				mailInput.addTextChangedListener(this);
			}else{
				mailInput.setVisibility(View.GONE);
				mailAutoLayout.setVisibility(View.VISIBLE);
				mailAutoLayout.bringToFront();
				mailAutoLayout.setmList(ProviderXmlParser.getProviderDomains(this,
						com.jalnovia.task.R.xml.providers));
				mailAutoLayout.setTextColor(getResources().getColor(
						com.melletix.k9.R.color.black));
				mailAutoLayout.setEditHintColor(getResources().getColor(
						com.melletix.k9.R.color.gray));
				mailAutoLayout.setListTextColor(getResources().getColor(
						com.melletix.k9.R.color.black));
				mailAutoLayout.setHintText(getResources().getString(
						R.string.lbl_input_mail));
				mailAutoLayout.addTextWatcher(this);
			    // The inner edit box gets its own focus listener, not this activity's empty
			    // onFocusChange.
			    mailAutoLayout.getEd().setOnFocusChangeListener(new AccountFocusListener(this));
			}
		}
	}

	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		passwordInput.setOnFocusChangeListener(this);
		passwordInput.addTextChangedListener(this);
		passwordInput
		.setOnEditorActionListener(new PasswordEditorActionListener(
				this));
		showPasswordBox
		.setOnCheckedChangeListener(new PasswordCheckedListener(
				this));
	}

	/**
	 * 提交登录
	 */
	final void submitLogin() {

		// The network check comes first, so no input is read or validated while offline.
		if (!WoMailApplication.getInstance().isNetworkAvailable()) {
			DialogUtils.showNetworkError();
		} else{
			if (TextUtils.isEmpty(suffix)) {
				accountName = mailAutoLayout.getEd().getText().toString().trim();
			}else{
				accountName = mailInput.getText().toString().trim() + suffix;
			}

			password = passwordInput.getText().toString();
			NetworkUtils.logDebug(true,
					"AccountAddFragment add_new_account_confirm");
			// These domains are turned away before the empty-field checks, with a toast pointing
			// to the separate add page.
			if (accountName.contains("@gmail.com")
					|| accountName.contains("@googlemail.com")) {
				DialogUtils.showToast("Gmail邮箱添加需在邮箱\n添加页面点击Gmail图标");
				return;
			}

			if (StringUtils.isNullOrEmpty(accountName)
					|| StringUtils.isNullOrEmpty(password)) {
				DialogUtils.showToastById(R.string.login_check_user_password_error);
				return;
			}

			if (password != null && "".equals(password)) {
				DialogUtils.showToastById(R.string.login_check_user_password_null_error);
				return;
			}

			// This screen carries on only when tryUnicomLogin returns false.
			if (!LoginActivity.tryUnicomLogin(accountName, password, this)) {
				SetupStateHolder.getInstance().setCurrentPage(10);
				MailAccountService.getInstance()
				.setCurrentHandle(accountName);
				InputUtil.hideSoftInput(this, mailInput);

				// Non-wo domains go through MailAccountService.addAccount and report back by
				// handler messages; wo domains go to requestOauthToken.
				if (!MailAccountService.getInstance().isWoDomain(
						accountName)) {

					DialogUtils.showProgress(this);

					MailAccountService.getInstance().addAccount(accountName,
							password, true, false, null);
					WoMailApplication.startSecondaryBackgroundTask();

				} else {
					requestOauthToken(accountName, password);
				}
			}
		}

	}

	/**
	 * Username is the text before the first "@". The Authorization header carries a signature over
	 * password, timestamp and username in that fixed order. The same timestamp also goes out as
	 * its own header. The response goes to LoginResponseHandler with the full address. The finally
	 * block starts the background task even when building the request throws.
	 */
	private void requestOauthToken(String accountName, String password) {
		DialogUtils.showProgress(this);
		String username = accountName.substring(0, accountName.indexOf("@"));
		AsyncHttpClient client = new HttpClientFactory().create();
		try {
			String params_timestamp = System.currentTimeMillis() + "";
			String params = "grant_type=password&password=" + password
					+ "&timestamp=" + params_timestamp + "&username="
					+ username;
			String paramsRe = CryptoUtil.sign(params);
			client.addHeader("Authorization", "WO_MAIL_APP_ANDROID:" + paramsRe);
			client.addHeader("timestamp", params_timestamp);
			client.addHeader("Content-Type", "application/json;charset=UTF-8");
			RequestParams requestParams = new RequestParams();
			requestParams.put("grant_type", "password");
			requestParams.put("password", password);
			requestParams.put("username", username);
			client.post(ServerUrls.tokenUrl+ "/oauth/token", requestParams,
					new LoginResponseHandler(this, accountName));
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			WoMailApplication.startSecondaryBackgroundTask();
		}
	}

	/**
	 * Initialises the missed-call SDK and queries reminder info, then stores the account in the
	 * push map with value 0, overwriting any entry it already had.
	 */
	final void addPushEntry() {
		initMissedCallSdk();
		MissedCallManager.getInstance().queryRemindInfo(this);
		Map<String, Integer> mcMap = WoMailApplication.getInstance().getPushMailMap();
		mcMap.put(accountName, 0);
		WoMailApplication.getInstance().setPushMailMap(mcMap);

		Log.d("Test", mcMap.toString() + "add map");
	}

	private String resolveMobileNumber() {
		String eachAccountName = accountName;
		if (eachAccountName != null
				&& eachAccountName.contains("@wo.cn")) {
			String pattern = "^(13[0-9]|15[0-9]|153|15[6-9]|180|18[23]|18[5-9])\\d{8}$";
			Pattern p = Pattern.compile(pattern);
			String telephone = eachAccountName.substring(0,
					eachAccountName.indexOf("@"));
			Matcher m = p.matcher(telephone);
			if (m.matches()) {
				return telephone;
			} else {
				return WoMailApplication.getInstance().getCurrentMailAddress();
			}
		}
		return WoMailApplication.getInstance().getCurrentMailAddress();
	}

	private void initMissedCallSdk() {
		// resolveMobileNumber is evaluated again on each use; the SDK is initialised only when the
		// result is non-null and non-empty, and an exception from init is printed, not thrown.
		if (resolveMobileNumber() != null && !resolveMobileNumber().isEmpty()) {
			Log.e("AccountAddFragment", resolveMobileNumber() + "telephone");
			try {
				MissedCallSDK
				.init(this, "YOUR_MISSED_CALL_APP_ID",
						"YOUR_MISSED_CALL_APP_SECRET",
						resolveMobileNumber());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Open mode is ADD only while this screen is resumed; onPause sets it back to NONE.
		FragmentFactory.openMode = FragmentFactory.OpenMode.ADD;
		StatisticsHelper.register(handler);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsHelper.unregister(handler);
		InputUtil.hideSoftInput(this, mailInput);
		FragmentFactory.openMode = FragmentFactory.OpenMode.NONE;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both branches apply the same rule and differ only in which account field they check. A
		// field holding only spaces counts as empty.
		if (TextUtils.isEmpty(suffix)) {
			if (TextUtils.isEmpty(mailAutoLayout.getEd().getText()
					.toString().trim())
					|| TextUtils.isEmpty(passwordInput.getText()
							.toString().trim())) {
				loginButton
				.setBackgroundResource(R.drawable.login_page_login_button_unclick_style);
				loginButton.setClickable(false);
				loginEnabled = false;
			} else {
				loginButton
				.setBackgroundResource(R.drawable.login_page_login_button_style);
				loginButton.setClickable(true);
				loginEnabled = true;
			}
		}else{
			if (TextUtils.isEmpty(mailInput.getText().toString().trim())
					|| TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
				loginButton
				.setBackgroundResource(R.drawable.login_page_login_button_unclick_style);
				loginButton.setClickable(false);
				loginEnabled = false;
			} else {
				loginButton
				.setBackgroundResource(R.drawable.login_page_login_button_style);
				loginButton.setClickable(true);
				loginEnabled = true;
			}
		}


	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onAccountNameChanged(String newName) {

	}

	@Override
	public void onSettingsSaved() {
		DialogUtils.dismissProgress();
		Intent intent = new Intent(this, MainActivity.class);

		// CLEAR_TASK with NEW_TASK makes MainActivity the root of a new task; finishAll closes the
		// tracked guide screens first.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		OtherMailGuideActivity.finishAll();
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onSettingsCancelled() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held back key closes the screen once rather than on every
		// repeat.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			closeWithAnimation();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	public void applyTransition() {
		overridePendingTransition(0, 0);
		ActivityNavigator.playEnter(this, false, TransitionStyle.defaultStyle());
	}

	/**
	 * The exit animation starts first; ActivityFinisher runs 300 ms later through the handler.
	 */
	public void closeWithAnimation() {
		ActivityNavigator.playExit(this, false, TransitionStyle.defaultStyle());
		handler.postDelayed(new ActivityFinisher(this), 300L);
	}
}
