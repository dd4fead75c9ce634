/*
 * Drives the mail login screen, which has a phone-plus-SMS-code mode and an account-plus-password
 * mode. A toggle switches between them: checked means password mode, and the static token-login
 * flag holds the opposite value. onCreateView injects the views and picks the first mode; onResume
 * reapplies the mode from the flag, then refreshLoginView adjusts the layout for the launch,
 * add-account and token-failure cases read from shared preferences. Every text change recomputes
 * canLogin, which gates the login button. A click then posts a timestamped, signed request and
 * hands the reply to a separate handler class, or passes the pair to the hosting activity.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.wo.mail.framework.core.CoreEngine;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.business.login.AutoLoginBusiness;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.mainpage.LoginActivity;
import com.jalnovia.mail.ui.mainpage.activity.OtherMailGuideActivity;
import com.jalnovia.mail.ui.mainpage.d.MailActionListener;
import com.jalnovia.mail.ui.mainpage.utils.HttpClientFactory;
import com.jalnovia.task.ui.util.InputUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 登录页面fragment
 */
public class LoginPageFragment extends Fragment implements TextWatcher,View.OnClickListener, View.OnFocusChangeListener,View.OnTouchListener,CompoundButton.OnCheckedChangeListener {

	/**
	 * Static, so it outlives any one fragment instance; refreshLoginView reads it on every resume,
	 * and when true the close view is shown.
	 */
	public static boolean isFromLaunch = false;
	/**
	 * Set false by the back and close clicks; while true, refreshLoginView clears and re-enables
	 * both inputs and shows the layout matching LoginActivity's default mode.
	 */
	public static boolean isAddingAccount = false;
	/** A re-login after the account's token failed (LoginActivity.setTokenFailMode). */
	public static boolean reLogin = false;
	static final String TAG = LoginPageFragment.class.getSimpleName();
	private View rootView;
	@ViewInject(id=R.id.tv_add_mail_title)
	private TextView titleView;
	@ViewInject(id=R.id.edit_login_code)
	EditText codeEdit;
	@ViewInject(id=R.id.tv_send_code)
	TextView sendCodeView;
	/**是否选择显示密码*/
	@ViewInject(id=R.id.cb_psw_show)
	private CheckBox pswShowBox;
	/**
	 * phoneNumber is the prefilled or last submitted number and is read as mdn by
	 * requestTokenByCode; the two card values are kept for dispatchLogin in mode 2.
	 */
	private String phoneNumber, firstCard, secondCard;
	@ViewInject(id=R.id.edit_login_page_user_mail)
	EditText mailEdit;
	@ViewInject(id=R.id.edit_login_page_user_psw)
	EditText pswEdit;
	/**一键登陆按钮*/
	@ViewInject(id=R.id.login_page_one_key_login_bt)
	TextView oneKeyLoginBtn;
	/**使用其它邮箱*/
	@ViewInject(id=R.id.login_page_othermail_login_bt)
	TextView otherMailLoginBtn; 
	/**
	 * Found in initViews rather than injected, so they stay null until onCreateView has run.
	 */
	private TextView getAccountView, forgetPswView,loginBtn;
	/**
	 * Holds the host cast to LoginActivity, so onCreateView throws ClassCastException under any
	 * other activity.
	 */
	MailActionListener loginCallback;
	Context appContext;
	@ViewInject(id=R.id.tv_mail_suffix)
	private TextView mailSuffixView;
	@ViewInject(id=R.id.login_page_close)
	private TextView closeView;
	@ViewInject(id=R.id.iv_back)
	private ImageView backIcon;
	@ViewInject(id=R.id.tb_login_mode)
	private ToggleButton loginModeToggle;
	@ViewInject(id=R.id.layout_phone_code_login)
	private LinearLayout phoneCodeLayout;
	@ViewInject(id=R.id.layout_login_womail_desc)
	private LinearLayout womailDescLayout;
	@ViewInject(id=R.id.layout_othermail_guide_bar)
	private RelativeLayout otherMailGuideBar;
	@ViewInject(id=R.id.layout_login_main)
	private RelativeLayout mainLayout;

	@ViewInject(id=R.id.layout_womail_icon)
	private FrameLayout womailIconLayout;
	@ViewInject(id=R.id.iv_othermail_bottom_icon)
	private ImageView otherMailBottomIcon;

	@ViewInject(id=R.id.layout_account_psw_login)
	private LinearLayout accountPswLayout;

	/**手机号输入框*/
	@ViewInject(id=R.id.edit_login_phone)
	private EditText phoneEdit;
	/**是否令牌登陆*/
	private static boolean tokenLoginFlag = false;
	/**0:普通登陆;1:一键登陆;2:双卡登陆*/
	private int loginMode = 0;
	/**标记是否可登陆*/
	private boolean canLogin = false;
	/**标记是否忘记了密码*/
	private static boolean forgetPswFlag = false;
	/**当前输入框是否准备好，以便登陆*/
	boolean isReady = true;
	/**标志着当前验证码是否正在倒计时*/
	boolean codeCountingDown = false;
	/**
	 * Created anew by each startCountdown; it stays null until the first countdown, which is why
	 * cancelCountdown checks it.
	 */
	private ValueAnimator countdownAnimator = null;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.womail_login_page, null);
		// Injection must come before initViews, which calls methods on injected fields such as
		// mailEdit and would otherwise hit null.
		FinalActivity.initInjectedView(this, rootView);
		appContext = getActivity().getApplicationContext();
		loginCallback = (LoginActivity)getActivity();

		initViews();
		DialogUtils.log("","mmm...1");
		loginCallback.onDismiss();
		
		boolean status = LoginActivity.isPhoneLoginDefault();
		// After a forgot-password click, the next instance opens in the mode kept in the static
		// flag, which that click set to false, so it opens in password mode; the flag is cleared
		// so this happens once.
		if(forgetPswFlag){
			status = isTokenLogin();
			forgetPswFlag = false;
		}
		if(status){
			showTokenLoginMode();
		}else{
			showAccountPswMode();
		}
		return rootView;
	}

	/**
	 * 手机号+验证码登陆模式
	 */
	private void showTokenLoginMode() {
		// If the toggle was checked, unchecking it fires onCheckedChanged, which shows the phone
		// layout; setTokenLogin is repeated because no callback fires when the state does not
		// change.
		loginModeToggle.setChecked(false);
		setTokenLogin(true);
		DialogUtils.dismissProgressDialog();
		// With no failed account stored, the prefill is the last token-login phone. With one
		// stored, the saved phone is used only when clickPhoneToCheck is set, and that flag is
		// cleared so it applies once. Otherwise the failed account's text before any '@' is used,
		// e.g. "13800000000@x" gives "13800000000".
		String fail = WoMailApplication.getPrefs().getString("tokenFailAccount", "");
		if(TextUtils.isEmpty(fail)){
			phoneNumber = WoMailApplication.getPrefs().getString("LoginTokenPhone", "");
		}else{
			boolean flag = WoMailApplication.getPrefs().getBoolean("clickPhoneToCheck", false);
			if(flag){
				phoneNumber = WoMailApplication.getPrefs().getString("LoginTokenPhone", "");
				WoMailApplication.getPrefs().edit().putBoolean("clickPhoneToCheck", false).apply();
			}else if(!TextUtils.isEmpty(fail)){
				if(fail.contains("@")){
					fail = fail.substring(0, fail.indexOf("@"));
					phoneNumber = fail;
				}else{
					phoneNumber = fail;
				}
			}
		}

		phoneEdit.setText(phoneNumber);
		// Runs after setText, so a stored value that fails isChinaMobileNumber is wiped; both
		// edits also rerun onTextChanged.
		clearInvalidPhone(phoneNumber);
	}

	/**
	 * 当手机号无效时，清空输入框
	 */
	private void clearInvalidPhone(String phone) {
		boolean legal = WoMailApplication.getInstance().isChinaMobileNumber(phone);
		if (!legal) {
			phoneEdit.setText("");
		}
	}

	/**
	 * 账号密码登陆模式
	 */
	private void showAccountPswMode() {
		// If this changes the state, onCheckedChanged fires, which cancels any code countdown and
		// clears the password field.
		loginModeToggle.setChecked(true);
		setTokenLogin(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the same "login_main" page that onResume starts.
		StatisticsHelper.onPageEnd(getActivity(), "login_main");
		InputUtil.hideSoftInput(getActivity(), mailEdit);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatisticsHelper.onPageStart(getActivity(), "login_main");
		// Reapplying from the static flag keeps the mode chosen earlier across a pause, but the
		// phone field is refilled each time, replacing typed text; refreshLoginView runs after, so
		// its locking and clearing win.
		if (isTokenLogin()) {
			showTokenLoginMode();
		} else {
			showAccountPswMode();
		}
		refreshLoginView();
	}

	/**
	 * 更新其它引导界面
	 */
	private void refreshLoginView() {
		// Launch and add-account flows show the guide bar and icon; any other entry takes the else
		// branch.
		if (isFromLaunch || isAddingAccount) {
			otherMailGuideBar.setVisibility(View.VISIBLE);
			womailIconLayout.setVisibility(View.VISIBLE);
			womailDescLayout.setVisibility(View.GONE);
			titleView.setText("链接账号");
			// A stored token-failure account locks the inputs to that account, so the user can
			// only supply its code or password.
			String fail = WoMailApplication.getPrefs().getString("tokenFailAccount", "");
			if(!TextUtils.isEmpty(fail)){
				// The account's name before its '@' (its number), as the phone prefill cuts it.
				if(fail.contains("@")){
					fail = fail.substring(0, fail.indexOf("@"));
				}
				boolean phoneLogin = LoginActivity.isPhoneLoginDefault();
				// Names starting with "2" always use password mode; any other name uses password
				// mode only when MailAccountService reports a password account.
				if(fail.startsWith("2")){
					phoneLogin = false;
				}else{
					boolean isPasswordAccount = MailAccountService.getInstance().isPasswordAccount(fail);
					phoneLogin = !isPasswordAccount;
				}
				if(phoneLogin){
					//验证码登陆
					loginModeToggle.setChecked(false);
					phoneEdit.setEnabled(false);
					phoneEdit.setText(fail);
					mailEdit.setEnabled(false);
					mailEdit.setText(fail);
				}else{
					//用户名密码登陆
					loginModeToggle.setChecked(true);
					// Hiding the toggle and forgot-password keeps the user from leaving password
					// mode; with the toggle not visible, onTextChanged applies the
					// mail-and-password rule.
					loginModeToggle.setVisibility(View.INVISIBLE);
					forgetPswView.setVisibility(View.INVISIBLE);
					mailEdit.setEnabled(false);
					mailEdit.setText(fail);
				}
				oneKeyLoginBtn.setVisibility(View.INVISIBLE);
				otherMailLoginBtn.setVisibility(View.INVISIBLE);
			}else{
				oneKeyLoginBtn.setVisibility(View.VISIBLE);
				otherMailLoginBtn.setVisibility(View.VISIBLE);
			}
			if(LoginActivity.isPhoneLoginDefault()){
				otherMailBottomIcon.setImageResource(R.drawable.icon_phone_code_index);
			}else{
				otherMailBottomIcon.setImageResource(R.drawable.icon_account_psw_index);
			}
			if (isFromLaunch) {
				closeView.setVisibility(View.VISIBLE);
			}else{
				closeView.setVisibility(View.GONE);
			}
			
			// Runs after the failure branch, so adding an account undoes its locking: both fields
			// are cleared and enabled again.
			if(isAddingAccount){
				titleView.setText("账号登录");
				phoneEdit.setText("");
				mailEdit.setText("");
				phoneEdit.setEnabled(true);
				mailEdit.setEnabled(true);
				backIcon.setVisibility(View.VISIBLE);
				if(LoginActivity.isPhoneLoginDefault()){
					loginModeToggle.setChecked(false);
					accountPswLayout.setVisibility(View.GONE);
					phoneCodeLayout.setVisibility(View.VISIBLE);
				}else{
					loginModeToggle.setChecked(true);
					accountPswLayout.setVisibility(View.VISIBLE);
					phoneCodeLayout.setVisibility(View.GONE);
				}
				otherMailLoginBtn.setVisibility(View.INVISIBLE);
				oneKeyLoginBtn.setVisibility(View.INVISIBLE);
			}
		} else {
			// Only re-enables the toggle; a visibility set to INVISIBLE by an earlier pass is not
			// restored here.
			loginModeToggle.setEnabled(true);
			otherMailGuideBar.setVisibility(View.GONE);
			mainLayout.setBackgroundResource(R.color.transparent);
			womailIconLayout.setVisibility(View.GONE);
			womailDescLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void initViews() {
		getAccountView = (TextView)rootView.findViewById(R.id.login_page_get_wo_account);
		forgetPswView = (TextView)rootView.findViewById(R.id.login_page_forget_psw);
		loginBtn = (TextView)rootView.findViewById(R.id.login_page_login_bt);
		mailEdit.setHint(getResources().getString(R.string.resgister_page_mail));
		pswEdit.setHint(getResources().getString(R.string.resgister_page_psw));
		// loginWithAccountPsw appends this text to the typed name to build the address it sends.
		mailSuffixView.setText("@mailhost.example");
		getAccountView.setOnClickListener(this);
		forgetPswView.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		oneKeyLoginBtn.setOnClickListener(this);
		otherMailLoginBtn.setOnClickListener(this);
		sendCodeView.setOnClickListener(this);
		closeView.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		loginModeToggle.setOnCheckedChangeListener(this);
		pswShowBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		// The back icon shows only when LoginActivity is not the root page.
		if(!LoginActivity.isRootPage()){
			backIcon.setVisibility(View.VISIBLE);
		}else{
			backIcon.setVisibility(View.GONE);
		}
		
		// All four inputs share one watcher, so any edit reruns the canLogin check for the current
		// mode.
		mailEdit.addTextChangedListener(this);
		pswEdit.addTextChangedListener(this);
		codeEdit.addTextChangedListener(this);
		phoneEdit.addTextChangedListener(this);
	}

	public void showOneKeyLogin(){
		Log.d(TAG, "showOneKeyLogin");
		// Mode 1 makes dispatchLogin ask the activity to select an account with null.
		loginMode = 1;
		if(isReady){
			DialogUtils.log("","mmm...6");
			dispatchLogin();
		}
	}
	
	public void showNormalLogin(){
		// Only records the mode; a later dispatch in mode 0 shows either the no-network toast or
		// the no-SIM resource toast.
		loginMode = 0;
	}
	
	public void showTwoCardsLogin(String first, String second){
		Log.d(TAG, "showTwoCardsLogin");
		// Both cards are stored before the mode changes, so dispatchLogin passes them to
		// onAccountSelected, the first card before the second.
		firstCard = first;
		secondCard = second;
		loginMode = 2;
		if(isReady){
			dispatchLogin();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Back and close share handling: both end the add-account flow and finish the host.
			case R.id.iv_back:
			case R.id.login_page_close:
				isAddingAccount = false;
				getActivity().finish();
				break;
			case R.id.login_page_forget_psw://忘记密码
				// Together with the false token flag, this makes the next onCreateView open in
				// password mode.
				forgetPswFlag = true;
				setTokenLogin(false);
				loginCallback.onRetry();
				break;
			case R.id.tv_send_code://获取验证码
				sendVerificationCode();
				StatisticsHelper.onEvent(WoMailApplication.getInstance(), "get_number", "获取验证码");
				break;
			case R.id.login_page_login_bt:
				// A login needs both network and canLogin; the static flag then decides which
				// request is built.
				if(!WoMailApplication.getInstance().isNetworkAvailable()){
					DialogUtils.showNoNetworkToast();
				}else{
					if (canLogin) {
						if (isTokenLogin()) {
							submitPhoneLogin();
						} else {
							loginWithAccountPsw();
						}
						StatisticsHelper.onEvent(WoMailApplication.getInstance(), "login_normal", "正常登陆");
					}else{
						DialogUtils.showToast("请输入账号信息");
					}
				}
				break;
			case R.id.login_page_get_wo_account://去申请邮箱账号
				loginCallback.onCancel();
				break;
			case R.id.login_page_one_key_login_bt://快捷登陆
				oneKeyLogin();
				StatisticsHelper.onEvent(WoMailApplication.getInstance(), "login_express", "快捷登陆");
				break;
			case R.id.login_page_othermail_login_bt://其它邮箱登陆引导
				// The static flag is set before the guide starts, so it is in place when that
				// activity reads it.
				OtherMailGuideActivity.loginFlag = true;
				OtherMailGuideActivity.start(getActivity(), false);
				break;
			default:
				break;
		}
	}

	/**
	 * 验证码登陆
	 */
	private void submitPhoneLogin() {
		loginWithPhoneCode();
	}

	/**
	 * 用户使用手机号+验证码登录邮箱
	 */
	private void loginWithPhoneCode() {
		// Uses CoreEngine's network type here, while the login button checks isNetworkAvailable.
		CoreEngine.NetworkType netType = CoreEngine.getInstance().getNetworkType();
		boolean hasNetwork = true;
		if (netType == CoreEngine.NetworkType.NO_NETWORK) {
			hasNetwork = false;
		}

		// Written synchronously before validation, marking the session as not a guest one;
		// loginWithTempAccount writes true.
		WoMailApplication.getPrefs().edit().putBoolean("isTempAccount", false).commit();

		// Checks run in order: empty phone, isChinaMobileNumber, empty code, network. Any failure
		// shows a toast and sends nothing.
		final String phone = phoneEdit.getText().toString().trim();
		if(!TextUtils.isEmpty(phone)){
			boolean legal = WoMailApplication.getInstance().isChinaMobileNumber(phone);
			if(!legal){
				DialogUtils.showToast("请输入合法手机号！");
			}else{
				boolean has = isEditTextFilled(codeEdit);
				if(has){
					final String code = codeEdit.getText().toString();
					InputUtil.hideSoftInput(getActivity(), mailEdit);
					if(hasNetwork){
						// Stored only when a request will go out, because requestTokenByCode reads
						// this field for both the signature and the mdn parameter.
						phoneNumber = phone;
						requestTokenByCode(code);
					}else{
						DialogUtils.showNoNetworkToast();
					}
				}else{
					DialogUtils.showToast("请输入验证码");
				}
			}
		}else{
			DialogUtils.showToast("手机号码不能为空，请输入！");
		}
	}

	private void requestTokenByCode(String code) {
		DialogUtils.showProgressDialog(getActivity());
		HttpClientFactory factory = new HttpClientFactory();
		AsyncHttpClient syncHttpClient = factory.createClient();
		try {
			long timestamp = System.currentTimeMillis();
			// Keys are appended in alphabetical order, e.g.
			// "autoRegister=true&code=1234&grant_type=sms_code&mdn=13800000000&timestamp=<ms>".
			// Values must match the posted params and the timestamp header, or the signature no
			// longer matches the request.
			StringBuffer sb = new StringBuffer();
			sb.append("autoRegister=");
			sb.append("true");
			sb.append("&code=");
			sb.append(code);
			sb.append("&grant_type=");
			sb.append("sms_code");
			sb.append("&mdn=");
			sb.append(phoneNumber);
			sb.append("&timestamp=");
			sb.append(timestamp);
			
			// The signature covers the sorted string; the header joins a client id and that
			// signature with ':'.
			String paramSign = CryptoUtil.sign(sb.toString());
			String strSign = "YOUR_CLIENT_ID:" + paramSign;
			syncHttpClient.addHeader("Authorization", strSign);
			syncHttpClient.addHeader("timestamp", timestamp + "");
			syncHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
			// The posted params carry no timestamp; it travels only in the header and the signed
			// string.
			RequestParams params = new RequestParams();
			params.put("grant_type", "sms_code");
			params.put("code", code);
			params.put("mdn", phoneNumber);
			params.put("autoRegister", "true");
			syncHttpClient.post(ServerUrls.tokenUrl+"/oauth/token", params, new LoginPageResponseHandler(this));
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Because it sits in finally, onLoginStarted runs even when building the request
			// throws.
			WoMailApplication.onLoginStarted();
		}
	}
	
	
	final void showRegisterDialog() {
		// Both dialog listeners get this fragment; the buttons are labelled register and cancel.
		DialogUtils.showConfirmDialog(getActivity(), "请登录mail.mailhost.example进行注册，快捷注册即将开通 ", "尚未注册", new RegisterDialogListener(this), new LoginCancelDialogListener(this), "注册", "取消", false);
	}

	/**
	 * 监测edittext是否输入
	 */
	private boolean isEditTextFilled(EditText view) {
		// Returns false for a null view, null text or empty text; whitespace-only text counts as
		// filled, since nothing is trimmed here.
		if ("".equals(view) || view == null || (view.getText() == null) || TextUtils.isEmpty(view.getText().toString())) {
			return false;
		}
		return true;
	}

	/**
	 * 请求发送验证码
	 */
	private void sendVerificationCode() {
		//获取网络连接状况
		CoreEngine.NetworkType netType = CoreEngine.getInstance().getNetworkType();
		boolean hasNetwork = true;
		if (netType == CoreEngine.NetworkType.NO_NETWORK) {
			hasNetwork = false;
		}
		
		// Trimmed before checking, so " 13800000000 " is sent as "13800000000".
		String number = phoneEdit.getText().toString().trim();
		if(!TextUtils.isEmpty(number)){
			boolean legal = WoMailApplication.getInstance().isChinaMobileNumber(number);
			if(legal){
				//1、获取验证码至我的手机
				//2、启动刷新程序刷新按钮
				if (hasNetwork) {
					// The SMS request goes out on every valid tap, but a new countdown starts only
					// when codeCountingDown is false.
					requestSmsCode(number);
					if (!codeCountingDown) {
						startCountdown();
					}
				} else {
					DialogUtils.showNoNetworkToast();
				}
			}else{
				DialogUtils.showToast("请输入合法手机号！");
			}
		}else{
			DialogUtils.showToast("手机号不能为空，请输入！");
		}
	}

	/**
	 * 获取验证码倒计时
	 */
	@SuppressLint("ResourceAsColor")
	private synchronized void startCountdown() {
		// The button text is read from resources and given to the end listener with this fragment.
		String codeText = appContext.getResources().getString(R.string.register_page_get_auth_code);
		// Runs from 60 to 0 over 60000 ms; at an even rate that is one unit per 1000 ms, so after
		// 15 s the value is 45.
		countdownAnimator = ValueAnimator.ofInt(60, 0);
        countdownAnimator.setInterpolator(new LinearInterpolator(this));
		countdownAnimator.addListener(new CountdownAnimatorListener(this, codeText));
		countdownAnimator.addUpdateListener(new CountdownUpdateListener(this));
		countdownAnimator.setDuration(60000L);
        countdownAnimator.start();
	}

	final void cancelCountdown() {
		// No countdown may have started yet; switching to password mode calls this.
		if (countdownAnimator != null) {
			countdownAnimator.cancel();
		}
	}

	/**
	 * 请求获取验证码
	 */
	private void requestSmsCode(String phoneNum) {
		HttpClientFactory factory = new HttpClientFactory();
		AsyncHttpClient syncHttpClient = factory.createClient();
		try {
			long timestamp = System.currentTimeMillis();
			StringBuffer sb = new StringBuffer();
			// The phone goes in the URL query with a leading '?', while the signed string
			// "mdn=...&timestamp=..." has no '?'. The request body is null.
			sb.append("?mdn=");
			sb.append(phoneNum);
			String parstr = sb.toString();
			
			final StringBuffer sb2 = new StringBuffer();
			sb2.append("mdn=");
			sb2.append(phoneNum);
			sb2.append("&timestamp=");
			sb2.append(timestamp);

			String paramSign = CryptoUtil.sign(sb2.toString());
			String strSign = "YOUR_CLIENT_ID:" + paramSign;
			syncHttpClient.addHeader("Authorization", strSign);
			syncHttpClient.addHeader("timestamp", timestamp + "");
			// Unlike the token posts, this one passes the activity as context, which the library
			// uses to group requests for cancelling. It shows no progress dialog and does not call
			// onLoginStarted.
			syncHttpClient.post(getActivity(), ServerUrls.tokenUrl+"/user/sendSmsLoginCode" + parstr, null, "application/json", new LoginPageVerifyCodeHandler(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 当ToggleButton选中时再按钮左右切换进行账号密码登陆与令牌登陆模式切换
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked means password mode: the countdown stops and the password is cleared.
			// Unchecked clears the code and restores phoneNumber unless an account is being added.
			// Each clear reruns onTextChanged.
			if (isChecked) {
				otherMailBottomIcon.setImageResource(R.drawable.icon_account_psw_index);
				accountPswLayout.setVisibility(View.VISIBLE);
				phoneCodeLayout.setVisibility(View.GONE);
				cancelCountdown();
				pswEdit.setText("");
			} else {
				otherMailBottomIcon.setImageResource(R.drawable.icon_phone_code_index);
				phoneCodeLayout.setVisibility(View.VISIBLE);
				accountPswLayout.setVisibility(View.GONE);
				codeEdit.setText("");
				if(!TextUtils.isEmpty(phoneNumber) && !isAddingAccount){
					phoneEdit.setText(phoneNumber);
				}
			}
			// Keeps the static flag the inverse of the toggle on every change.
			setTokenLogin(!isChecked);
	}

	/**
	 * 请求使用账号密码登陆邮箱
	 */
	private void loginWithAccountPsw() {
		if(!WoMailApplication.getInstance().isNetworkAvailable()){
			DialogUtils.showNoNetworkToast();
		}else{
			final String suffix = mailSuffixView.getText().toString().trim();
			// The shown suffix is appended to the trimmed name, e.g. "user1" becomes "user1" plus
			// the suffix text.
			final String mailAddr = mailEdit.getText().toString().trim() + suffix;
			final String psw = pswEdit.getText().toString().trim();
			if (TextUtils.isEmpty(mailAddr) || TextUtils.isEmpty(psw)) {
				DialogUtils.showToast("请输入账号或密码");
			} else {
				InputUtil.hideSoftInput(getActivity(), mailEdit);
				DialogUtils.showProgressDialog(getActivity());	
				
				// The service gets the raw, untrimmed field texts, while the request below uses
				// trimmed values.
				String str = mailEdit.getText().toString();
				MailAccountService.getInstance().setCurrentHandle(str);
				MailAccountService.getInstance().setCurrentHandlePass(pswEdit.getText().toString());
				
				if(mailAddr.contains("@mailhost.example")){
					String username = mailAddr.substring(0, mailAddr.indexOf("@"));
					//请求接口进行登录动作
					HttpClientFactory factory = new HttpClientFactory();
					AsyncHttpClient syncHttpClient = factory.createClient();
					try {
						long timestamp = System.currentTimeMillis();
						// Keys are in alphabetical order, as in requestTokenByCode; the password
						// and username are signed along with the timestamp.
						StringBuffer sb = new StringBuffer();
						sb.append("grant_type=");
						sb.append("password");
						sb.append("&password=");
						sb.append(psw);
						sb.append("&timestamp=");
						sb.append(timestamp);
						sb.append("&username=");
						sb.append(username);
						
						String paramSign = CryptoUtil.sign(sb.toString());
						String strSign = "YOUR_CLIENT_ID:" + paramSign;
						syncHttpClient.addHeader("Authorization", strSign);
						syncHttpClient.addHeader("timestamp", timestamp + "");
						syncHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
						RequestParams params = new RequestParams();
						params.put("grant_type", "password");
						params.put("password", psw);
						params.put("username", username);
						// The handler also receives the full address and the password.
						syncHttpClient.post(ServerUrls.tokenUrl+"/oauth/token", params, new LoginResponseHandler(this,mailAddr,psw));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// Other addresses go to the activity as raw field texts, with no network
					// request from here.
					loginCallback.onAccountPairSelected(mailEdit.getText().toString(), pswEdit.getText().toString());
				}
				// Runs on both branches, including when building the request threw.
				WoMailApplication.onLoginStarted();
			}
		}
	}
	
	/**
	 * 判断当前是否还有可用的邮箱
	 */
	public boolean hasAvailableAccount(){
		// Returns true as soon as one listed account's uuid is found again by findAccount; a null
		// or empty list gives false.
		List<MailAccount> list = MailAccountService.getInstance().getAccountList();
		if(list != null){
			for(MailAccount account : list){
				if(MailAccountService.getInstance().findAccount(account.getUuid()) != null){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 游客登录
	 */
	private void loginWithTempAccount() {
		DialogUtils.showProgressDialog(getActivity());
		// The guest flag is committed before the stored ids are checked.
		WoMailApplication.getPrefs().edit().putBoolean("isTempAccount", true).commit();
		String imsi = WoMailApplication.getPrefs().getString("LoginImsi", "");
		String imei = WoMailApplication.getPrefs().getString("LoginImei", "");
		// With neither id stored, no request is made and the progress dialog is dismissed again;
		// onLoginStarted still runs.
		if(TextUtils.isEmpty(imsi) && TextUtils.isEmpty(imei)){
			DialogUtils.dismissProgressDialog();
			// 用户点击一键登陆  直接点击无反应 
		}else{
			// Marked before checkTempAccount runs, so the flag is already set when that check
			// starts.
			WoMailApplication.getPrefs().edit().putBoolean("PhoneWithTempAccount", true).apply();
			AutoLoginBusiness.checkTempAccount(imsi, imei);
		}
		WoMailApplication.onLoginStarted();
	}

	public void oneKeyLogin() {
		CoreEngine.NetworkType netType = CoreEngine.getInstance().getNetworkType();
		boolean hasNetwork = true;
		if (netType == CoreEngine.NetworkType.NO_NETWORK) {
			hasNetwork = false;
		}
		boolean hasAccount = hasAvailableAccount();
		boolean isFirstToMain = WoMailApplication.getPrefs().getBoolean("isFirstToMain", false);
		// A guest login runs when no account is available or isFirstToMain is unset; only when
		// both hold is closeToMain written, and no request is made.
		if(!hasAccount || !isFirstToMain){
			if(hasNetwork){
				loginWithTempAccount();
			}else{
				DialogUtils.showNoNetworkToast();
			}
		}else{//用户已经有一个可以使用的邮箱了
			WoMailApplication.getPrefs().edit().putBoolean("closeToMain", true).commit();
		}
	}

	private void dispatchLogin() {
		// Mode 0 toasts, mode 1 selects with null, mode 2 selects both cards in order; any other
		// value does nothing.
		if(loginMode == 0){
			if(!WoMailApplication.getInstance().isNetworkAvailable()){
				DialogUtils.showNoNetworkToast();
			}else{
				DialogUtils.showToastRes(appContext, R.string.login_loginfragment_no_unicom_sim);
			}
		}else if(loginMode == 1){
			DialogUtils.log("","mmm...7");
			if(loginCallback != null){
				loginCallback.onAccountSelected(null);
			}
		}else if(loginMode == 2){
			if(loginCallback != null){
				loginCallback.onAccountSelected(firstCard);
				loginCallback.onAccountSelected(secondCard);
			}
		}
	}



	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The hint moves into the tag while a field is focused and comes back on blur; a blur
		// needs an earlier focus gain to have stored the tag, or getTag() is null.
		if(v.getId() == R.id.edit_login_page_user_psw){
			if(hasFocus){
				String text = pswEdit.getHint().toString();
				pswEdit.setTag(text);
				pswEdit.setHint("");
			}else{
				String text = pswEdit.getTag().toString();
				pswEdit.setHint(text);
			}
		}else if(v.getId() == R.id.edit_login_page_user_mail){
			if(hasFocus){
				String text = mailEdit.getHint().toString();
				mailEdit.setTag(text);
				mailEdit.setHint("");
			}else{
				String text = mailEdit.getTag().toString();
				mailEdit.setHint(text);
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning true consumes every touch that reaches the root.
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Touches not taken by a child view stop at the root instead of reaching views beneath the
		// fragment.
		view.setOnTouchListener(this);
	}

	/**
	 * The flag is static, so all instances share it; onResume and the login click read it.
	 */
	public static boolean isTokenLogin() {
		return tokenLoginFlag;
	}

	public static void setTokenLogin(boolean tokenLoginFlag) {
		LoginPageFragment.tokenLoginFlag = tokenLoginFlag;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Phone rules apply only while the toggle is unchecked and visible. For example, phone
		// "13800000000" with an empty code disables the button and sets canLogin false.
		boolean isNormal = (!loginModeToggle.isChecked()) && (loginModeToggle.getVisibility() == View.VISIBLE);
		if(isNormal){
			String phone = phoneEdit.getText().toString().trim();
			String code = codeEdit.getText().toString().trim();
			if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)){
				loginBtn.setBackgroundResource(R.drawable.login_page_login_button_unclick_style);
				loginBtn.setClickable(false);
				canLogin = false;
			}else{
				loginBtn.setBackgroundResource(R.drawable.login_page_login_button_style);
				loginBtn.setClickable(true);
				canLogin = true;
			}
		}else{
			// Covers password mode and the hidden-toggle case; both fields must be non-empty after
			// trimming.
			String mail = mailEdit.getText().toString().trim();
			String psw = pswEdit.getText().toString().trim();
			if(!TextUtils.isEmpty(mail) && !TextUtils.isEmpty(psw)){
				loginBtn.setBackgroundResource(R.drawable.login_page_login_button_style);
				loginBtn.setClickable(true);
				canLogin = true;
			}else{
				loginBtn.setBackgroundResource(R.drawable.login_page_login_button_unclick_style);
				loginBtn.setClickable(false);
				canLogin = false;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
