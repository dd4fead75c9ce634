/*
 * Runs the app's home screen: a grid of nine mail menu entries, plus a start-up sequence. That
 * sequence checks airplane mode, SIM readiness and operator, then either shows an exit dialog or
 * starts the init-config service behind a progress dialog. Three broadcast receivers are
 * registered in onCreate and released in onDestroy, and onCloseSignal dismisses the progress
 * dialog. Boolean preferences held by the application carry flags between screens: onCreate clears
 * four of them, while the back key and the exit menu item clear the password flag and broadcast a
 * close request before finishing.
 */
package com.jalnovia.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.jalnovia.config.GlobalConfig;
import com.jalnovia.db.ConfigException;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.db.ImsiConfig;
import com.jalnovia.smsmail.mobile.service.A1_InitConfigService;
import com.jalnovia.smsmail.mobile.service.A2_AuthService;
import com.jalnovia.smsmail.mobile.service.ActivityState;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

import java.io.File;

public class MainActivity extends Activity implements ActivityState {

	private static boolean debugFlag = false;

	BroadcastReceiver settingReceiver;

	/**
	 * Entry i of this array and of menuTitles name the same item (write mail, inbox, outbox, sent,
	 * drafts, trash, custom, settings, help), so both must keep the same length and order.
	 */
	int[] menuIcons = { R.drawable.writemail02, R.drawable.inbox02,
			R.drawable.outbox02, R.drawable.sendbox02, R.drawable.draft02,
			R.drawable.recyclebin02, R.drawable.userdefined02,
			R.drawable.setting02, R.drawable.help02 };
	String[] menuTitles = { "写邮件", "收件箱", "发件箱", "已发送", "草稿箱", "垃圾箱",
			"自定义", "设置", "帮助" };
	private String apnSettingName = "APNSetting";

	private Uri carriersUri = Uri.parse("content://telephony/carriers");
	private Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

	public ProgressDialog progressDialog = null;
	ConfigManager mailService = null;
	private String modeTag = "b";

	boolean isRegistered = false;
	boolean authSucceeded = false;
	String authSucceedKey = "authSucceed";
	/**
	 * Set by checkSimState when a check fails; onCreate then shows promptMessage in an exit dialog
	 * instead of starting initialisation.
	 */
	boolean hasStartupError = false;
	private String promptMessage;
	
	/**
	 * onResume and onPause keep it current; Activity's own isResumed() meets the ActivityState
	 * contract.
	 */
	public boolean isResumed=false;

	private View.OnClickListener writeListener = new WriteListener(this);
	private View.OnClickListener inboxListener = new InboxListener(this);
	private View.OnClickListener outboxListener = new OutboxListener(this);
	private View.OnClickListener sendboxListener = new SendboxListener(this);
	private View.OnClickListener draftListener = new DraftListener(this);
	private View.OnClickListener recycleListener = new RecycleListener(this);
	private View.OnClickListener settingsListener = new SettingsListener(this);

	private InitReceiver initReceiver;
	private AuthReceiver authReceiver;

	// 清除可能会改变的附件缓存文件
	private void clearCachedFiles(ConfigManager settingService) {
		// Deletes every regular file in the app's files directory whose name contains a dot, such
		// as "a.jpg", and keeps directories and dot-less names such as "12345". A null or empty
		// listing makes the method return at once.
		File[] files = this.getFilesDir().listFiles();
		if (null == files || files.length <= 0)
			return;
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			Log.d("MainActivity", file.getAbsolutePath() + " will be deleted");
			String name = file.getName();
			Log.d("MainActivity", "name is :" + name);
			// 判断是否为"名字.后缀"的文件,如果是则删除,如果不是(下载的文件)则不删除
			if (file.isFile() && name.indexOf('.') >= 0) {
				// The result of delete is not checked, so a file that cannot be removed stays and
				// the loop simply continues.
				file.delete();
			} else {
				Log
						.d("MainActivity", file.getAbsolutePath()
								+ " is attach,so it will never be delete");
			}
		}
	}

	private void startAuth(boolean isFirst2) {
		// Starts A2_AuthService with AUTH_ACTION and the "authoity" extra, then shows a modal
		// progress dialog kept in progressDialog so onCloseSignal can dismiss it.
		Intent intent = new Intent(this, A2_AuthService.class);
		intent.setAction(GlobalConfig.AUTH_ACTION);
		Bundle bundle = new Bundle();
		bundle.putString("authoity", "authoity");
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startService(intent);
		progressDialog = ProgressDialog.show(this,
				getString(R.string.waittip), getString(R.string.checkuser));
	}

	/* 初始化配置服务 */
	final void startInitService(String isActivation) {
		// Starts A1_InitConfigService with INIT_ACTION, the "authoity" extra set to "register" and
		// the given activation flag; onCreate passes "0".
		Intent intent = new Intent(this, A1_InitConfigService.class);
		intent.setAction(GlobalConfig.INIT_ACTION);
		Bundle bundle = new Bundle();
		bundle.putString("authoity", "register");
		Log.i("eee", "reA1 isActivation==" + isActivation);
		bundle.putString("activation", isActivation);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startService(intent);
	}

	/**
	 * Checks in a fixed order and stops at the first failure: airplane mode on, then SIM not
	 * ready, then a card from another operator. Each failure sets hasStartupError and its prompt;
	 * passing all three leaves both untouched.
	 */
	private void checkSimState() {
		ServiceUtilApplication application = (ServiceUtilApplication) this
				.getApplication();
		if (application.isAirplaneModeOn()) {
			hasStartupError = true;
			promptMessage = "欢迎你使用联通WO手机邮箱，请关闭飞行模式！";
			
		} else if (!application.isSimReady()) {
			hasStartupError = true;
			promptMessage = "欢迎你使用联通WO手机邮箱，请插入SIM卡！";
			
		} else if (!application.isCuOperator()) {
			hasStartupError = true;
			promptMessage = "欢迎你使用联通WO手机邮箱，请使用联通手机卡！";
			
		}
	}

	// 询问是否保留历史邮件
	final void showHistoryDialog() {
		ServiceUtilApplication application = (ServiceUtilApplication) this
				.getApplication();
		// The keep and delete buttons each get their own listener, built with this activity and
		// the application.
		new AlertDialog.Builder(MainActivity.this).setTitle("提示").setMessage(
				"是否保留历史邮件？").setPositiveButton("保留",
				new KeepHistoryListener(this, application)).setNegativeButton("删除",
				new DeleteHistoryListener(this, application)).show();
	}

	/**
	 * 有网络连接时启动认证，否则清除IMSI并提醒用户无网络连接，退出
	 * 
	 * */
	final void showNoNetworkDialog() {
		// With a network connection this goes straight to authentication. Otherwise it clears the
		// stored IMSI, saves the config and shows a dialog whose only button exits. A
		// ConfigException while clearing is printed and the dialog is still shown.
		ServiceUtilApplication application = (ServiceUtilApplication) this
				.getApplication();
		if (application.isNetworkConnected()) {
			startAuth(true);
		} else {
			// 如果不能提交验证，就更改IMSI
			try {
				ImsiConfig config = application.getMdbHelper().getImsiConfig();
				config.setImsi(null);
				((ServiceUtilApplication) this.getApplication())
						.getMdbHelper().saveImsiConfig(config);
			} catch (ConfigException e) {
				e.printStackTrace();
			}
			NoNetworkExitListener listener = new NoNetworkExitListener(this);
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage("未连接到互联网，因此无法验证联通WO手机邮箱!");
			dialog.setTitle("没有网络连接");
			dialog.setButton("退出", listener);
			dialog.show();
		}
	}

	@Override
	public void onCloseSignal() {
		// progressDialog is still null when onCreate returned early after a start-up error, hence
		// the check.
		if (null != progressDialog)
			progressDialog.dismiss();
	}

	public void showPasswordDialog(String actType) {
		// The action type is stored in the password field. The inflated view, edit box and dialog
		// are also kept in fields so they outlive this call, and both button listeners are given
		// this activity.
		this.password = actType;
		passwordView = LayoutInflater.from(this)
				.inflate(R.layout.passwordconfirm, null);
		passwordEdit = (EditText) passwordView.findViewById(R.id.mEdit);
		PasswordConfirmListener passwordOkListener = new PasswordConfirmListener(
				this);
		PasswordCancelListener passwordCancelListener = new PasswordCancelListener(
				this);

		passwordDialog = new MessageDialog(this);
		passwordDialog.setView(passwordView);
		passwordDialog.setButton("确定", passwordOkListener);
		passwordDialog.setButton2("退出", passwordCancelListener);
		passwordDialog.show();
	
	}

	private View passwordView;
	EditText passwordEdit;
	String password;
	AlertDialog passwordDialog;

	/**
	 * Runs on every onCreate: sets isFirstKey, changeSimKey, authOkKey and passwordMainKey to
	 * false, then loads authSucceeded from the authSucceedKey preference.
	 */
	public void loadSettings() {
		ServiceUtilApplication application = (ServiceUtilApplication) this
				.getApplication();
		application.saveBooleanPref(this.getApplicationContext(),
				application.isFirstKey, false);
		application.saveBooleanPref(this.getApplicationContext(),
				application.changeSimKey, false);
		application.saveBooleanPref(this.getApplicationContext(),
				application.authOkKey, false);
		application.saveBooleanPref(this.getApplicationContext(),
				application.passwordMainKey, false);
		authSucceeded = application.getBooleanPref(this
				.getApplicationContext(), authSucceedKey);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("eee", "MainActivity  onCreate");
		Log.e("ggg", "Mainactivity onCreate");
		GlobalConfig.init(this);

		/* 加载设置 */
		loadSettings();

		setContentView(R.layout.simpletablelayout);

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Log.d("main", "width===" + metrics.widthPixels + "    " + "height==="
				+ metrics.heightPixels);
		// tmpHeight is the longer screen side and tmpWidth the shorter, whatever the orientation;
		// a 480x800 display gives 800 and 480 in either rotation.
		int tmpHeight = metrics.heightPixels > metrics.widthPixels ? metrics.heightPixels
				: metrics.widthPixels;
		int tmpWidth = metrics.heightPixels < metrics.widthPixels ? metrics.heightPixels
				: metrics.widthPixels;
		// The write-mail icon's pixel height stands in for one grid row when the spacing is worked
		// out below.
		Bitmap image = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.writemail02);
		int intHeiht = image.getHeight();
		int realHeiht = image.getScaledHeight(metrics);
		Log.d("main", "intHeiht====" + intHeiht);
		Log.d("main", "realHeiht====" + realHeiht);
		Log.d("main", "height/width===" + tmpHeight);

		GridView gv = (GridView) this.findViewById(R.id.gride);
		// Spreads the long side's leftover height over four gaps: with tmpHeight 800 and an icon
		// 100 high, (800 - 4 * 100) / 4 = 100 pixels. If four icons are taller than the long side,
		// the result is negative.
		gv.setVerticalSpacing((tmpHeight - intHeiht * 4) / 4);
		gv.setAdapter(new MenuAdapter(this, this));
		gv.setOnItemClickListener(new GridItemClickListener(this));

		// All three receivers are registered before the possible early return below, so onDestroy
		// can unregister every one of them unconditionally.
		initReceiver = new InitReceiver(this);
		this.registerReceiver(initReceiver, new IntentFilter(GlobalConfig.INIT_ACTION));

		authReceiver = new AuthReceiver(this, this,this);
		this.registerReceiver(authReceiver, new IntentFilter(GlobalConfig.AUTH_ACTION));

		IntentFilter filter = new IntentFilter("systemSetting");
		settingReceiver = new SettingReceiver(this);
		this.registerReceiver(settingReceiver, filter);

		ServiceUtilApplication application = (ServiceUtilApplication) this
				.getApplication();
		ConfigManager settingService = ((ServiceUtilApplication) this
				.getApplication()).getMdbHelper();
		// checkSimState runs in each branch. A registered install first deletes cached files, and
		// a ConfigException while reading the IMSI is printed before the check runs.
		boolean isRegisted = settingService.isRegistered();
		if (!isRegisted) {
			checkSimState();
		} else {
			try {
				clearCachedFiles(settingService);
				ImsiConfig config = settingService.getImsiConfig();
				String oldIMSI = config.getImsi();
				Log.e("eee", "MainActivity onCreate oldIMSI:::" + oldIMSI);
				if (null != oldIMSI && !oldIMSI.equals("")) {
					checkSimState();
				} else {
					checkSimState();
				}
			} catch (ConfigException e) {
				e.printStackTrace();
				checkSimState();
			}
		}

		// Start-up errors end here: the dialog offers only an exit button, and neither the init
		// service nor the progress dialog is started.
		if (hasStartupError) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(promptMessage);
			StartupExitListener simListener = new  StartupExitListener(
					this);
			dialog.setButton("退出", simListener);
			dialog.show();
			return;
		}

		String isActivation = "0";
		startInitService(isActivation);
		progressDialog = ProgressDialog.show(this, getString(R.string.waittip),
				getString(R.string.connecttip));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater();
		ServiceUtilApplication application = (ServiceUtilApplication) this.getApplication();
		boolean changeIMSI = application.getBooleanPref(
				this.getApplicationContext(), application.changeSimKey);
		Log.i("eee", "onCreateOptionsMenu::::" + changeIMSI);

		// The menu is rebuilt from scratch on each call. Exit (-100) and about (-200) are always
		// added; activation (-300) is added only when the changeSimKey preference or
		// application.enabled is true.
		menu.clear();

		menu.addSubMenu(Menu.NONE, -100, Menu.NONE, "退出").setIcon(
				R.drawable.ic_menu_close_clear_cancel);

		if (changeIMSI||application.enabled) {
			menu.addSubMenu(Menu.NONE, -300, Menu.NONE, "激活");
		}

		menu.addSubMenu(Menu.NONE, -200, Menu.NONE, "关于").setIcon(
				R.drawable.icon);
		return true;
	}

	protected void onDestroy() {
		Log.d("main", "enter mainactivity destroy");
		Log.e("ggg", "Mainactivity onDestroy");
		this.unregisterReceiver(initReceiver);
		this.unregisterReceiver(authReceiver);
		this.unregisterReceiver(settingReceiver);
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back mirrors the exit menu item: it clears passwordMainKey, broadcasts the close request
		// and finishes. It returns true so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ServiceUtilApplication application = (ServiceUtilApplication) this
					.getApplication();
			application.saveBooleanPref(this.getApplicationContext(),
					application.passwordMainKey, false);
			Intent intent = new Intent("NewPushMailToBroadcastCloseSelf");
			this.sendBroadcast(intent);
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// These ids match those added in onCreateOptionsMenu. The checks are separate ifs, and
		// every selection still reaches closeOptionsMenu and the superclass call.
		if (item.getItemId() == -100) {
			ServiceUtilApplication application = (ServiceUtilApplication) this.getApplication();
			application.saveBooleanPref(this.getApplicationContext(),
					application.passwordMainKey, false);
			/********** 发广播 **********/
			Intent intent = new Intent("NewPushMailToBroadcastCloseSelf");
			this.sendBroadcast(intent);
			this.finish();
		}
		if (item.getItemId() == -200) {
			startActivity(new Intent(this, AboutActivity.class));
		}
		if (item.getItemId() == -300) {
			showHistoryDialog();
		}

		closeOptionsMenu();

		return super.onMenuItemSelected(featureId, item);
	}

	protected void onPause() {
		isResumed=false;
		Log.d("fff", super.getClass().getSimpleName()+"::onPause:::"+ this.hasWindowFocus());
		super.onPause();
		
	}

	// 菜单显示前,通过判断如果无激活权,直接删除菜单
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs before each display. The -300 item is removed unless both the changeSimKey
		// preference and application.enabled are true; for example, enabled true with the
		// preference false removes it.
		super.onPrepareOptionsMenu(menu);

		if (menu.findItem(-300) != null) {
			ServiceUtilApplication application = (ServiceUtilApplication) this
					.getApplication();
			boolean changeIMSI = application.getBooleanPref(this
					.getApplicationContext(), application.changeSimKey);
			if (!changeIMSI||!application.enabled) {
				menu.removeItem(-300);
			}
		}

		return true;
	}

	protected void onResume() {
		isResumed=true;
		super.onResume();
		Log.d("fff", super.getClass().getSimpleName()+"::onResume:::"+this.hasWindowFocus());
	}

	// 进入界面时广播,关闭其它界面
	protected void onStart() {
		// Sent before super.onStart. MainActivity registers no receiver for this action itself, so
		// only other receivers listening for it get the request.
		Intent intent = new Intent("NewPushMailToBroadcastCloseSelf");
		this.sendBroadcast(intent);
		super.onStart();
	}

}
