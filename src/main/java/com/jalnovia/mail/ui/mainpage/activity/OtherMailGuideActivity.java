/*
 * Guides the user into adding a mail account. The user picks a provider tile, the one-key login
 * button, or the phone-code or account/password panels. Provider choices open
 * OtherMailLoginActivity, and the two panels open LoginActivity after setting static flags that it
 * reads. Handler messages from background work move the flow on: they open the OAuth screen, show
 * dialogs, or return RESULT_OK. The static activities list is shared by every instance. It records
 * the screens of this flow so that finishAll and onEnterMain can close them together.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.wo.mail.framework.core.CoreEngine;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.business.login.AutoLoginBusiness;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.account.AccountNotificationHandler;
import com.jalnovia.mail.ui.base.BaseActivity;
import static com.jalnovia.mail.ui.common.ActivityStateRegistry.StatisticsHelper;
import com.jalnovia.mail.ui.mainpage.LoginActivity;
import com.jalnovia.mail.ui.mainpage.MailSettingActivity;
import com.jalnovia.mail.ui.mainpage.adapter.OtherMailLoginAdapter;
import com.jalnovia.mail.ui.mainpage.fragment.LoginPageFragment;
import com.jalnovia.mail.ui.mainpage.oauth2.AddAccountActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.oauth2.Oauth2Activity;
import com.jalnovia.mail.ui.mainpage.utils.transition.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

public class OtherMailGuideActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backIcon;
	private GridView otherMailGrid;
	private TextView oneKeyLoginButton;

	private TextView titleView;
	private LinearLayout womailModeLayout;

	private LinearLayout phoneCodeModeLayout;
	private LinearLayout accountPswModeLayout;

	/**
	 * Cleared by onEnterMain and by OtherMailLoginActivity when that screen handles message
	 * 262305.
	 */
	public static boolean loginFlag = false;
	private OtherMailLoginAdapter otherMailAdapter;
	/**
	 * Holds the last sync thread started by startAddAccountThread, so a second thread is not
	 * started while the first is still alive.
	 */
	private AddAccountActivity.AccountSyncThread accountSyncThread = null;
	boolean enabled = true;
	/**
	 * Read from the intent extra in onCreate before setupModeViews, which uses it to choose the
	 * layout; a missing extra gives false.
	 */
	boolean showWomailType = false;
	/**
	 * Static and shared by all instances. A guide removes itself when destroyed; finishAll finishes
	 * each non-null entry but does not clear the list.
	 */
	public static ArrayList<Activity> activities = new ArrayList<Activity>();

	/**
	 * Dispatches on msg.what. Codes 1–3 and 262289, 262290 and 262306 first close the progress
	 * dialog. Code 262305 leaves it open and schedules DelayedGuideLoginTask one second later.
	 */
	@Override
	public void onHandleMessage(Message msg) {
		Intent it = new Intent();

		switch (msg.what) {
		case 1:
			DialogUtils.dismissProgress();
			it.setClass(this, Oauth2Activity.class);
			startActivity(it);
			overridePendingTransition(0, 0);
			break;
		case 2:
			DialogUtils.dismissProgress();
			DialogUtils.showConfirmDialog(OtherMailGuideActivity.this, "请升级您的用户，使用便捷的Gmail代收服务", null, new UpgradeConfirmListener(this),
					new UpgradeCancelListener(this), "升级用户",
					"稍后再说", false);
			break;
		case 3:
			DialogUtils.dismissProgress();
			DialogUtils.showAlertDialog(this, "网络状况不好，请稍后再试", null,
					new NetworkErrorListener(this));
			break;

		case 262289:
			DialogUtils.dismissProgress();
			it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			LoginActivity.setPhoneToLogin(false);
			// The caller started this screen with request code 1 (see start), so RESULT_OK with
			// the no-animation intent goes back to it.
			setResult(Activity.RESULT_OK, it);
			finish();

			break;
		case 262290:
			DialogUtils.dismissProgress();
			// Posting, even with zero delay, runs DelayedGuideFinishTask only after this message
			// has been fully handled.
			handler.postDelayed(new DelayedGuideFinishTask(this), 0);
			break;
		case 262305:
			handler.postDelayed(new DelayedGuideLoginTask(this), 1000);

			break;

		case 262306:
			DialogUtils.dismissProgress();
			NetworkUtils.logDebug(true,
					"OtherMailGuideActivity handler LOGIN_EVENT_ADD_ACCOUNT_ERROR");
			// The error message is passed on together with this screen's handler, so
			// AccountNotificationHandler decides what the user sees.
			new AccountNotificationHandler(this).handleLoginResult(this, msg,
					handler);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		//返回键
		case R.id.iv_othermail_back:
			finish();

			break;
		case R.id.layout_phone_code_mode:
			it.setClass(this, LoginActivity.class);
			// The static flags are set before startActivity so LoginActivity finds them when it is
			// created; the two panel cases differ only in the setPhoneToLogin argument.
			LoginActivity.setPhoneToLogin(true);
			LoginPageFragment.isFromLaunch = false;
			LoginPageFragment.isAddingAccount = true;
			startActivity(it);
			// onCreate already listed this guide; the check re-adds it only if onEnterMain has
			// cleared the list, and never adds a duplicate.
			if (!activities.contains(this)) {
				activities.add(this);
			}

			break;

		case R.id.layout_account_psw_mode:
			it.setClass(this, LoginActivity.class);
			LoginActivity.setPhoneToLogin(false);
			LoginPageFragment.isFromLaunch = false;
			LoginPageFragment.isAddingAccount = true;
			startActivity(it);
			if (!activities.contains(this)) {
				activities.add(this);
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_othermail_guide);
		this.bindViews();
		// Added here and removed in onDestroy, so a guide is listed only while it exists, unless
		// onEnterMain clears the list first.
		activities.add(this);
		Intent intent = getIntent();
		showWomailType = intent.getBooleanExtra(
				"key_is_show_womail_type_", false);
		setupModeViews();
		bindListeners();
		enterWithTransition();
	}

	private void bindViews() {
		backIcon = (ImageView) findViewById(R.id.iv_othermail_back);
		otherMailGrid = (GridView) findViewById(R.id.gridview_other_mail);
		oneKeyLoginButton = (TextView) findViewById(R.id.othermail_one_key_login_bt);
		titleView = (TextView) findViewById(R.id.tv_add_mail_title);
		womailModeLayout = (LinearLayout) findViewById(R.id.layout_womail_mode);
		phoneCodeModeLayout = (LinearLayout) findViewById(R.id.layout_phone_code_mode);
		accountPswModeLayout = (LinearLayout) findViewById(R.id.layout_account_psw_mode);
		backIcon.setOnClickListener(this);
		phoneCodeModeLayout.setOnClickListener(this);
		accountPswModeLayout.setOnClickListener(this);
	}

	/**
	 * Clears two static login flags, then opens the guide for a result with request code 1. A
	 * LoginActivity caller is also listed so that finishAll closes it along with the guides.
	 */
	public static void start(Activity context, boolean showWomailType) {
		LoginPageFragment.isFromLaunch = false;
		AutoLoginBusiness.autoLoginFlag = false;
		Intent it = new Intent();
		it.setClass(context, OtherMailGuideActivity.class);
		it.putExtra("key_is_show_womail_type_", showWomailType);
		context.startActivityForResult(it, 1);
		if (context instanceof LoginActivity) {
			activities.add(context);
		}

	}

	/**
	 * finish() only asks for the screen to close and onDestroy runs later, so the loop does not
	 * see guides removing themselves; the list itself is left as it was.
	 */
	public static void finishAll() {
		if (activities.size() > 0) {
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
				}
			}
		}
	}

	/**
	 * The add-account flow ends in the main screen: its tracked screens are closed and forgotten.
	 */
	public static void onEnterMain() {
		finishAll();
		activities.clear();
		loginFlag = false;
	}

	/**
	 * 设置模式的内容
	 */
	private void setupModeViews() {
		// True shows the panel-based mode with a fixed title and hides one-key login; false does
		// the reverse and uses the string resource title.
		if (showWomailType) {
			womailModeLayout.setVisibility(View.VISIBLE);
			titleView.setText("新增账号");
			oneKeyLoginButton.setVisibility(View.GONE);
		} else {
			oneKeyLoginButton.setVisibility(View.VISIBLE);
			womailModeLayout.setVisibility(View.GONE);
			titleView.setText(R.string.login_other_title);
		}
		otherMailAdapter = new OtherMailLoginAdapter(getApplicationContext());
		otherMailGrid.setAdapter(otherMailAdapter);
	}

	/**
	 * Returns true as soon as any listed account can also be looked up again by its UUID; a null
	 * or empty list gives false.
	 */
	public boolean hasLinkedAccount() {
		List<MailAccount> accountsList = MailAccountService.getInstance()
				.getAccountList();
		if (accountsList != null) {
			for (MailAccount mailAccount : accountsList) {
				if (MailAccountService.getInstance()
						.getAccountByUuid(mailAccount.getUuid()) != null) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * 免密登录处理
	 */
	private void loginAsTempAccount() {
		DialogUtils.showProgress(this);
		// The temp-account flag is written before the identifier check, so it is set even when
		// neither identifier is stored.
		WoMailApplication.getDefaultPreferences().edit()
				.putBoolean("isTempAccount", true).commit();
		String imsi = WoMailApplication.getDefaultPreferences().getString(
				"LoginImsi", "");
		String imei = WoMailApplication.getDefaultPreferences().getString(
				"LoginImei", "");
		// Runs when either stored value is non-empty; for example an empty imsi with a non-empty
		// imei still reaches checkTempAccount.
		if (!TextUtils.isEmpty(imsi) || !TextUtils.isEmpty(imei)) {
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("PhoneWithTempAccount", true).commit();
			AutoLoginBusiness.checkTempAccount(imsi, imei);
		}
		// Started in every case, including when no identifier was found.
		WoMailApplication.startSecondaryBackgroundTask();
	}

	/**
	 * 启动事件
	 */
	final void handleStartup() {

		boolean isNetwork = (CoreEngine.getInstance().getNetworkType() != CoreEngine.NetworkType.NO_NETWORK);

		// Checks run in order: a linked account together with isFirstToMain only sets closeToMain;
		// otherwise a network allows temp login; with no network an error is shown.
		if (hasLinkedAccount()
				&& WoMailApplication.getDefaultPreferences().getBoolean(
						"isFirstToMain", false)) {
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("closeToMain", true).commit();
		} else if (isNetwork) {
			loginAsTempAccount();
		} else {
			DialogUtils.showNetworkError();
		}
	}

	/**
	 * 事件绑定
	 */
	private void bindListeners() {
		oneKeyLoginButton
				.setOnClickListener(new OneKeyLoginClickListener(this));

		otherMailGrid.setOnItemClickListener(new MailItemClickListener(this));

	}

	/**
	 * Types 1–4 choose a sample address. Type 5 and any other value send an empty string.
	 * SettingID is always 10.
	 */
	final void openMailSetting(int mailType) {
		Intent it = new Intent();
		String mailAddress = "";
		switch (mailType) {
		case 1:
			mailAddress = "example@163.com";
			break;
		case 2:
			mailAddress = "example@qq.com";
			break;
		case 3:
			mailAddress = "example@126.com";
			break;
		case 4:
			mailAddress = "example@outlook.com";
			break;
		case 5:
			mailAddress = "";
			break;
		default:
			break;
		}
		it.setClass(OtherMailGuideActivity.this, MailSettingActivity.class);
		it.putExtra("SettingID", 10);
		it.putExtra("MailType", mailAddress);
		startActivity(it);
	}

	/**
	 * Any mailType outside 1–5 keeps the defaults set here: suffix, icon and button style. Type 5
	 * sends an empty suffix, which OtherMailLoginActivity treats as free-form address entry.
	 */
	final void openOtherMailLogin(int mailType) {
		int btnBackgroundId = R.drawable.login_page_login_button_style;
		int iconId = R.drawable.womail_logo_login;
		String suffix = "@wo.cn";
		int LoginView = btnBackgroundId;
		switch (mailType) {
		case 1:
			suffix = "@163.com";
			iconId = R.drawable.icon_login_163;
			LoginView = R.drawable.other_mail_163_btn_bg;
			btnBackgroundId = LoginView;
			break;
		case 2:
			suffix = "@qq.com";
			iconId = R.drawable.icon_login_qq;
			LoginView = R.drawable.other_mail_qq_btn_bg;
			btnBackgroundId = LoginView;
			break;
		case 3:
			suffix = "@126.com";
			iconId = R.drawable.img_126_icon;
			LoginView = R.drawable.other_mail_yahoo_btn_bg;
			btnBackgroundId = LoginView;
			break;
		case 4:
			suffix = "@hotmail.com";
			iconId = R.drawable.icon_login_hotmail;
			LoginView = R.drawable.other_mail_outlook_btn_bg;
			btnBackgroundId = LoginView;
			break;
		case 5:
			suffix = "";
			iconId = R.drawable.icon_login_other;
			LoginView = R.drawable.other_mail_other_btn_bg;
			btnBackgroundId = LoginView;
			break;
		default:
			break;
		}
		Intent it = new Intent();
		it.setClass(this, OtherMailLoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("extra_suffix", suffix);
		bundle.putInt("extra_icon_id", iconId);
		bundle.putInt("extra_btn_bg", btnBackgroundId);
		it.putExtras(bundle);
		// Request code 1, the same one start uses for the guide.
		startActivityForResult(it, 1);
		overridePendingTransition(0, 0);
		if (!activities.contains(this)) {
			activities.add(this);
		}

	}

	/**
	 * 启动添加账号线程
	 */
	final void startAddAccountThread() {
		// The progress dialog is shown even when an alive thread already exists and no new one
		// starts.
		DialogUtils.showProgress(getApplicationContext());

		if (accountSyncThread != null) {
			NetworkUtils.logDebug(true, "gupt != null");
			if (!accountSyncThread.isAlive()) {
				NetworkUtils.logDebug(true,
						"!gupt.isAlive");
				accountSyncThread = new AddAccountActivity.AccountSyncThread(handler);
				accountSyncThread.start();
			}
		} else {
			accountSyncThread = new AddAccountActivity.AccountSyncThread(handler);
			accountSyncThread.start();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The handler is registered only between onResume and onPause.
		StatisticsHelper.register(handler);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsHelper.unregister(handler);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so finishAll and onEnterMain no longer reach a destroyed
		// guide.
		activities.remove(this);
		super.onDestroy();
	}

	public void enterWithTransition() {
		ActivityNavigator.prepareEnter(this, false, null);
	}
}
