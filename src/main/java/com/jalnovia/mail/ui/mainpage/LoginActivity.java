/*
 * Runs the login flow as a stack of fragments in one container and reacts to the choices those
 * fragments report through the listener interfaces it implements. switchFragment adds a
 * FragmentFactory fragment by page number and pushes each one on the back stack, while a
 * back-stack listener keeps currentFragment pointing at the page now shown. Numbers and passwords
 * read from MailAccountService decide in checkDuoPhone whether the login page shows two one-tap
 * logins, one, or the normal form, and account-and-password entry goes through
 * loginWithCredentials. A LoginHandler takes message codes posted here and, only while the
 * activity is resumed, from ActivityStateRegistry. Static flags set by other screens before launch
 * steer the opening mode.
 */
package com.jalnovia.mail.ui.mainpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.ui.account.SettingCallback;
import com.jalnovia.mail.ui.account.SetupStateHolder;
import com.jalnovia.mail.ui.base.BaseActivity;
import com.jalnovia.mail.ui.collection.UnicomCollectionActivity;
import com.jalnovia.mail.ui.mainpage.fragment.AccountSettingChangeWomailByNameOrPswActivity;
import com.jalnovia.mail.ui.mainpage.fragment.FragmentFactory;
import com.jalnovia.mail.ui.mainpage.fragment.FragmentFactory.OpenMode;
import com.jalnovia.mail.ui.mainpage.fragment.LoginCheckFragment;
import com.jalnovia.mail.ui.mainpage.fragment.LoginPageFragment;
import com.jalnovia.mail.ui.mainpage.d.MailActionListener;
import com.jalnovia.mail.ui.mainpage.d.PageActionListener;
import com.jalnovia.mail.ui.mainpage.d.StringResultListener;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.showmail.MailUtil;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.melletix.k9.helper.StringUtils;

public class LoginActivity extends BaseActivity implements SettingCallback,
		StringResultListener, MailActionListener, PageActionListener {

	/**
	 * Main and second numbers with their uuid passwords, filled by loadPhoneInfo;
	 * onAccountSelected reads them, so they stay null until loadPhoneInfo has run.
	 */
	private String mainPhone;
	private String mainPass;
	private String secPhone;
	private String secPass;

	private View progressView;
	/**
	 * initProgressDialog builds this with a progress-bar title; onResume closes progressDialog if
	 * it is showing.
	 */
	AlertDialog.Builder dialogBuilder;
	Dialog progressDialog;

	String showMail;
	
	private FragmentManager fragmentManager;
	private Fragment currentFragment;
	static final String TAG = LoginActivity.class.getSimpleName();
	/**
	 * The "sourcePage" extra, 0 when the intent lacks it.
	 */
	int sourcePage;
	/**
	 * These static flags belong to the process, not to one instance, so every LoginActivity and
	 * every caller of the setters shares them.
	 */
	private static boolean resumeFlag = false;
	private static boolean isLoginShowing = false;
	private static boolean isSettingShowing = false;

	/**
	 * Receives codes 35, 38, 41 and 48 from this class and registry events while resumed; what
	 * each code does lives in LoginHandler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new LoginHandler(this);

	public static boolean isLoginShowing() {
		return isLoginShowing;
	}

	public static void setLoginShowing(boolean isLoginShowing) {
		LoginActivity.isLoginShowing = isLoginShowing;
	}
	
	public static boolean isSettingShowing() {
		return isSettingShowing;
	}
	
	public static void setSettingShowing(boolean isSettingShowing) {
		LoginActivity.isSettingShowing = isSettingShowing;
	}

	/** Set by the screen that opens login: the splash or the guide make it the task's first page. */
	private static boolean fromSplash = false;
	private static boolean fromGuide = false;
	/** Whether the login page opens in phone + code mode (the guide's choice). */
	private static boolean phoneToLogin = false;

	public static void setFromSplash(boolean fromSplash) {
		LoginActivity.fromSplash = fromSplash;
	}

	public static void setFromGuide(boolean fromGuide) {
		LoginActivity.fromGuide = fromGuide;
	}

	/**
	 * True when either the splash or the guide flag is set; nothing here clears them, so they stay
	 * set until a caller resets them.
	 */
	public static boolean isRootPage() {
		return fromSplash || fromGuide;
	}

	public static void setPhoneToLogin(boolean phoneToLogin) {
		LoginActivity.phoneToLogin = phoneToLogin;
	}

	public static boolean isPhoneLoginDefault() {
		return phoneToLogin;
	}

	/**
	 * After an account's token failed: the login page opens to log it in again (re-login), in phone
	 * + code mode for a phone account, else with account and password.
	 */
	public static void setTokenFailMode(boolean phoneLogin) {
		// Shares its flag with setPhoneToLogin, so whichever of the two is called last decides the
		// mode; reLogin is a static on LoginPageFragment and outlives this activity.
		LoginActivity.phoneToLogin = phoneLogin;
		LoginPageFragment.reLogin = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("qaTask","LoginActivity**********onCreate*********taskId:"+getTaskId()+"*******isTaskRoot:"+isTaskRoot());
		NetworkUtils.logDebug(true, "LoginActivity onCreat");
		// Must come before setContentView, as window features cannot be requested once content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity_page);

		sourcePage = getIntent().getIntExtra("sourcePage", 0);
		initProgressDialog();
		
		fragmentManager = getSupportFragmentManager();
		// Every back-stack change, including a pop by the back key, re-reads the container, so the
		// instanceof checks in onKeyDown and checkDuoPhone test the page actually shown.
		fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				currentFragment = fragmentManager.findFragmentById(R.id.activity_login_resgiter);
			}
		});
		
		// On recreation the fragment manager restores the stack itself, so only the field is
		// re-pointed; adding page 4 again would stack a duplicate login page.
		if (savedInstanceState == null) {
			switchFragment(4);
		} else {
			currentFragment = fragmentManager.findFragmentById(R.id.activity_login_resgiter);
		}
	}

	/** A failed step ends on the login form again, without the progress dialog. */
	final void showErrorPage() {
		// switchFragment adds rather than replaces, so the new login page sits on top and the back
		// stack grows by one.
		DialogUtils.dismissProgress();
		switchFragment(4);
	}

	final void sendRefreshMessage() {
		// Code 41 is handled later on the handler's queue, not inline.
		Message msg = Message.obtain();
		msg.what = 41;
		handler.sendMessage(msg);
	}

	final void loadPhoneInfo() {

		mainPhone = MailAccountService.getInstance().getMainPhone();
		DialogUtils.logDebug("", "mmm...3 phone==" + mainPhone);
		// With no stored main number, the number looked up by the device key is used instead.
		if(TextUtils.isEmpty(mainPhone)){
			 mainPhone =MailAccountService.getInstance().getImsiNumber(MailAccountService.getInstance().getDeviceKey());
		}
		mainPass = MailAccountService.getInstance().getMainUuid();
		secPhone = MailAccountService.getInstance().getSecondPhone();
		secPass = MailAccountService.getInstance().getSecondUuid();

		Log.d(TAG, "mainPhone:" + mainPhone + ";secPhone:" + secPhone);
		checkDuoPhone();
	}

	/**
	 * An empty account or password only shows a toast; a password that passes that test but trims
	 * to empty gets its own message. Otherwise an account that tryUnicomLogin accepts has already
	 * opened its own screen, and any other is handed to addAccount with a progress dialog over the
	 * wait.
	 */
	protected void loginWithCredentials(final String account, String pwd) {
		if(StringUtils.isNullOrEmpty(account) || StringUtils.isNullOrEmpty(pwd)){
			DialogUtils.showToast(R.string.login_check_user_password_error);
		}else if ((pwd != null) && ("".equals(pwd.trim()))) {
			DialogUtils.showToast(R.string.login_check_user_password_null_error);
		} else {
			if (tryUnicomLogin(account, pwd, this)) {
				
			} else {
				
				MailAccountService.getInstance().addAccount(account, pwd, true, false, null);
				DialogUtils.showProgressDialog(this);
			}
		}		
	}

	/**
	 * 判断用户输入的账号是否属于特定邮件域，是则不请求后台，由程序内部验证
	 * 
	 * @param account
	 * @param pwd
	 * @param activity
	 */
	public static boolean tryUnicomLogin(String account, String pwd,
			Activity activity) {
		boolean flag;
		// Trimmed before splitting, so spaces around the address do not change the part compared
		// below.
		account = account.toString().trim();
		String[] accountArray = StringPairUtils.splitByAt(account);
		// Index 1 of the split is compared with the fixed domain literal; a match opens
		// UnicomCollectionActivity with the password and returns true, so the caller skips
		// addAccount.
		if ("operator-mail.example".equals(accountArray[1])) {
			// 入自定以登录界面
			UnicomCollectionActivity.startWithCredentials(activity, account, pwd);
			flag = true;
		} else {
			flag = false;
			// For any other account the value of MailUtil.getMailFirst is stored under "mailFirst"
			// before false is returned; apply writes to disk in the background.
			WoMailApplication
					.getDefaultPreferences()
					.edit()
					.putString("mailFirst",
							MailUtil.getMailFirst(account)).apply();
		}
		return flag;
	}

	private void initProgressDialog() {
		dialogBuilder = new AlertDialog.Builder(this);
		progressView = LayoutInflater.from(this).inflate(
				R.layout.progress_bar, null);
		dialogBuilder.setCustomTitle(progressView);
	}

	/**
	 * Pages 4, 5, 6, 9 and 107 each add a factory fragment under its own tag, and 6 and 9 also
	 * play the open transition. Fragments are added, not replaced, so earlier pages stay
	 * underneath; any other number commits an empty transaction.
	 */
	public void switchFragment(int page) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (page) {
		case 4:
			currentFragment = FragmentFactory.getInstance().getFragment(this,
					page);
			addFragment(transaction, currentFragment, "LOGINPAGE");
			break;
		case 5:
			currentFragment = FragmentFactory.getInstance().getFragment(this,
					page);
			addFragment(transaction, currentFragment,
					"REGISTERPAGE");
			break;
		case 6:
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			currentFragment = FragmentFactory.getInstance().getFragment(this,
					page);
			addFragment(transaction, currentFragment,
					"FROGETPSWPAGE");
			break;
		case 9:
			// 点击设置进入了 ；
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			currentFragment = FragmentFactory.getInstance().getFragment(this,
					page);
			NetworkUtils.logDebug(true,
					"LoginActivity switchLoginOrRegister SETTING_SECOND_PAGE fragment="
							+ currentFragment);
			addFragment(transaction, currentFragment, "SETTING_SECOND_PAGE");
			break;
		case 107:
			currentFragment = FragmentFactory.getInstance().getFragment(this,
					page);
			addFragment(transaction, currentFragment, "LOGIN_CHECK");
			break;
		}
		transaction.commit();
	}

	private void addFragment(FragmentTransaction transaction,
			Fragment currentFragment, String tag) {
		transaction.add(R.id.activity_login_resgiter, currentFragment,
				tag);
		// An unnamed entry per page, so one pop removes exactly the fragment added with it.
		transaction.addToBackStack(null);
	}

	@Override
	public void onCancel() {
		Message msg = Message.obtain();
		msg.what = 35;
		handler.sendMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("qaTask","LoginActivity**********onResume*********taskId:"+getTaskId()+"*******isTaskRoot:"+isTaskRoot());
		// Resets the page index held by SetupStateHolder to -1 each time the activity comes to the
		// front.
		SetupStateHolder.getInstance().setCurrentPage(-1);
		// Paired with the unregister calls in onPause, so registry events reach this handler only
		// while the activity is in the foreground.
		ActivityStateRegistry.statistics.register(handler);
		ActivityStateRegistry.loginState.register(handler);

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		ActivityStateRegistry.statistics.unregister(handler);
		ActivityStateRegistry.loginState.unregister(handler);
		// openMode is a static on FragmentFactory that MailSettingActivity also writes, so leaving
		// the screen sets it back to NONE.
		FragmentFactory.openMode = OpenMode.NONE;
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NetworkUtils.logDebug(true, "LoginActivity onKeyDown=" + keyCode);
		if(currentFragment instanceof LoginPageFragment){
		}
		// Back on the login page clears isAddingAccount and finishes at once. Otherwise default
		// handling pops the top page; example: with the register page over the login page, the
		// count is 2, the pop shows the login page and the listener re-points currentFragment, so
		// the next back finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NetworkUtils.logDebug(true, "LoginActivity fragment="
					+ currentFragment);
			NetworkUtils.logDebug(true, "LoginActivity count="
					+ fragmentManager.getBackStackEntryCount());
			if(currentFragment instanceof LoginPageFragment){
				NetworkUtils.logDebug(true, "LoginActivity LoginPageFragment");
				LoginPageFragment.isAddingAccount = false;
				finish();
				return false;
			}
			// With one entry left the pop would empty the container, so the activity finishes, and
			// the default handling below still runs.
			if (fragmentManager.getBackStackEntryCount() == 1) {
				finish();
			}
		}
		if (currentFragment instanceof LoginCheckFragment) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 多认证登录页的注册或者一键登录
	@Override
	public void onAccountPairSelected(String dialInNumber, String pwd) {

		loginWithCredentials(dialInNumber, pwd);
	}

	@Override
	public void onLoadStart() {
		// Written with commit, so it is on disk before the new login page is added; checkDuoPhone
		// clears it later.
		WoMailApplication.getDefaultPreferences().edit().putBoolean("backToLogin", true).commit();
		switchFragment(4);
	}

	@Override
	public void onRetry() {

		Message msg = Message.obtain();
		msg.what = 38;
		handler.sendMessage(msg);

	}

	/**
	 * Acts only when the login page is shown. All four values present gives two one-tap entries;
	 * main number and password alone give one; anything else gives the normal form. Example: main
	 * number and password set, second number empty, shows one one-tap entry.
	 */
	private void checkDuoPhone() {

		DialogUtils.logDebug("", "mmm...4");
		if (currentFragment instanceof LoginPageFragment) {
			if ((!TextUtils.isEmpty(mainPhone)) && (!TextUtils.isEmpty(mainPass))
					&& (!TextUtils.isEmpty(secPhone))
					&& (!TextUtils.isEmpty(secPass))) {
				// 显示2个一键登录
				((LoginPageFragment) currentFragment).showTwoCardsLogin(
						mainPhone, secPhone);
			} else {

				if ((!TextUtils.isEmpty(mainPhone))
						&& (!TextUtils.isEmpty(mainPass))) {
					DialogUtils.logDebug("", "mmm...5");
					// 显示1个一键登录
					((LoginPageFragment) currentFragment).showOneKeyLogin();
				} else {
					// Before the normal form, only the first of exitToLogin, backToLogin and
					// tokenFailIntentLogin that is set is cleared, so each call uses up at most
					// one flag.
					if(WoMailApplication.getDefaultPreferences().getBoolean("exitToLogin", false)){
						WoMailApplication.getDefaultPreferences().edit().putBoolean("exitToLogin", false).commit();
					}else if(WoMailApplication.getDefaultPreferences().getBoolean("backToLogin", false)){
						WoMailApplication.getDefaultPreferences().edit().putBoolean("backToLogin", false).commit();
					}else if(WoMailApplication.getDefaultPreferences().getBoolean("tokenFailIntentLogin", false)){
						WoMailApplication.getDefaultPreferences().edit().putBoolean("tokenFailIntentLogin", false).commit();
					}else if(!WoMailApplication.getDefaultPreferences().getBoolean("isFirstToMain", false)){
						
					}
					
					// 显示普通登录
					((LoginPageFragment) currentFragment).showNormalLogin();
				}
			}
		} else {
			Log.e(TAG, "checkDuoPhone:fragment is not LoginPageFragment");
		}
	}

	@Override
	public void onAccountSelected(String type) {

		// An empty type means the main pair; a non-empty type must match one of the two numbers
		// when both pairs exist, else a toast. With only the main pair known, the main account is
		// used whatever type says; example: type equal to the second number while secPass is empty
		// logs in the main number.
		if (TextUtils.isEmpty(type)) {// 返回的手机号为空
			if ((!TextUtils.isEmpty(mainPhone))
					&& (!TextUtils.isEmpty(mainPass))) {
				DialogUtils.logDebug("", "mmm...8");
				loginWithoutCheck(mainPhone, mainPass);
			} else {
				DialogUtils.showToastRes(LoginActivity.this,
						R.string.login_autoLogin_getnumber_err);
			}
		} else {
			if ((!TextUtils.isEmpty(mainPhone))
					&& (!TextUtils.isEmpty(mainPass))
					&& (!TextUtils.isEmpty(secPhone))
					&& (!TextUtils.isEmpty(secPass))) {
				if (mainPhone.equals(type)) {
					loginWithoutCheck(mainPhone, mainPass);
				} else if (secPhone.equals(type)) {
					loginWithoutCheck(secPhone, secPass);
				} else {
					DialogUtils.showToastRes(LoginActivity.this,
							R.string.login_autoLogin_get_duo_number_err);
				}
			} else {
				if ((!TextUtils.isEmpty(mainPhone))
						&& (!TextUtils.isEmpty(mainPass))) {
					loginWithoutCheck(mainPhone, mainPass);
				} else {
					DialogUtils.showToastRes(LoginActivity.this,
							R.string.login_autoLogin_getnumber_err);
				}
			}
		}

	}

	private void loginWithoutCheck(String phoneNum, String pwd) {
		// Takes the addAccountWithoutCheck path, unlike loginWithCredentials, which calls
		// addAccount.
		MailAccountService.getInstance().addAccountWithoutCheck(phoneNum, pwd, true, false, null);
		DialogUtils.showProgressDialog(LoginActivity.this);
	}

	@Override
	public void onDismiss() {

		DialogUtils.logDebug("", "mmm...2");
		// When isFromLaunch is set only a hint is shown; otherwise the numbers are reloaded and
		// checkDuoPhone picks the login layout.
		if (LoginPageFragment.isFromLaunch) {
			DialogUtils.showToast(R.string.login_authorize_tips);
		} else {
			loadPhoneInfo();
		}

	}

	@Override
	public void setData() {
		switchFragment(9);
	}

	@Override
	public void onStop2() {
	}

	public void restartLogin() {
		// Cancelling and saving both end in onSettingsCancelled, which posts LoginStatisticsTask.
		onSettingsCancelled();
	}

	@Override
	public void onSettingsSaved() {
		restartLogin();
	}

	@Override
	public void onAccountNameChanged(String currentMail) {
		NetworkUtils.logDebug(true, "LoginActivity goToSetting");
		// The tag check keeps a second settings page from stacking when the callback fires while
		// one is already open.
		if (fragmentManager
				.findFragmentByTag("SETTING_SECOND_PAGE") == null) {
			// 点击了某个账户列表
			NetworkUtils.logDebug(true,
					"LoginActivity goToSetting fragmentManager.findFragmentByTag");
			MailAccountService.getInstance().setCurrentHandle(currentMail);
			NetworkUtils.logDebug(true, "LoginActivity goToSetting setData in");
			setData();
			NetworkUtils.logDebug(true, "LoginActivity goToSetting setData out");
		}
	}

	@Override
	public void onSettingsCancelled() {
		// Posted to the handler's queue, so the task runs after the current callback returns.
		handler.post(new LoginStatisticsTask(LoginActivity.this));
	}

	@Override
	public void onFinish() {

	}

	@Override
	public void onResult(boolean isSuccess, String password) {
		// Hands the outcome and password on, passing the application object as the context.
		AccountSettingChangeWomailByNameOrPswActivity.start(
				WoMailApplication.getInstance(), isSuccess, password);
	}

	@Override
	protected void onDestroy() {
		NetworkUtils.logDebug(true, "LoginActivity onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK reaches the handler, as code 48.
		if(requestCode==1&&resultCode==RESULT_OK){
			handler.sendEmptyMessage(48);
		}
		
	}
}
