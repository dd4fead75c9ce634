/*
 * Runs the login screen: after an app upgrade it wipes local data, then either logs in
 * automatically from a cached user, the SIM's IMSI or cached typed credentials, or, when started
 * with the "isLogOff" extra, only fills in the username for a manual login. The automatic path
 * writes its outcome to the public fields mUser, mFlag, loginIsSuccess and loginEnd, while code()
 * schedules three timer tasks that are given this activity. When the IMSI differs from the stored
 * one, it asks LoginMail to log in by IMSI, and the result comes back through the callback
 * registered in onCreate. onManualSetup turns a User into an Account with a POP3 store and an SMTP
 * transport, then starts LoginRequestThread. loadAccount saves the user and opens MainActivity on
 * the first account found for the number. Failures post messages 1, 2 and 3 to authHandler, and
 * onPause removes any that are still pending.
 */
package com.jalnovia.mail.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.open.statistics.MobclickAgent;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.data.bean.User;
import com.jalnovia.mail.login.LoginMail;
import com.jalnovia.mail.receiver.ConnectivityReceiver;
import com.jalnovia.mail.service.MailSmspushService;
import com.jalnovia.mail.ui.mainpage.fragment.DiscoverFragment;
import com.jalnovia.mail.ui.base.BaseActivity;
import com.melletix.k9.K9;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.search.LocalSearch;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import com.melletix.k9.Account;
import com.jalnovia.mail.util.AppInfo;
import com.jalnovia.mail.util.AppUtil;
import com.melletix.k9.mail.ConnectionSecurity;
import com.jalnovia.mail.util.ContactSyncUtil;
import com.jalnovia.mail.util.DeviceUtil;
import com.jalnovia.mail.util.DialogUtil;
import com.melletix.k9.BaseAccount;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnovia.mail.util.ParamEncoder;
import com.melletix.k9.Preferences;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.Store;
import com.jalnovia.mail.util.ToastUtil;
import com.jalnovia.mail.ui.mainpage.MainActivity;

/**
 * 登录界面：登录功能
 */
public class LoginAcivity extends BaseActivity {
	/**
	 * Domain appended to the user's number in onManualSetup to form the account email;
	 * WO_DESCRIPTION is used as both the account name and its description.
	 */
	private String WO_DOMAIN = "provider.example";
	private String WO_DESCRIPTION = "沃邮箱";
	/**
	 * POP3 host and port for the store URI; onManualSetup pairs them with ConnectionSecurity.NONE
	 * and AuthType.PLAIN.
	 */
	private static final String PopServer = ServerHosts.host("incoming.example");
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private static final int PopPort = 110;
	/**
	 * SMTP host and port placed after the "@" of the transport URI built in onManualSetup.
	 */
	private static final String SmtpServer = ServerHosts.host("outgoing.example");
	private static final int SmtpPort = 25;
	/**
	 * Built in onCreate with both memory and disk caching turned off.
	 */
	public DisplayImageOptions options;
	private Button login_regist_login_btn; // 注册按钮
	public Button login_exec_login_btn; // 登录按钮
	public EditText login_username_edit; //用户名编辑框
	private EditText login_pass_edit; //密码编辑框
	public Context mContext; //上下文对象
	/**
	 * Extra keys under which onOpenAccount passes the inbox LocalSearch and a false threading flag
	 * to MainActivity.
	 */
	private static final String EXTRA_SEARCH = "search";
	private static final String EXTRA_NO_THREADING = "no_threading";
	private Bitmap bitmap;
	private LayoutInflater mInflater;
	private String action = null;
	private Uri uri = null;
	public Handler handler; // 消息处理器
	public static final int SHOW_ACCOUNT = 0; // 显示账号
	public static final int DISSMISS_DIALOG = 1; // 消除对话框
	public static final int SHOW_FAIL = 2; // 显示错误
	public static final int CLEAR_USER = 3; // 清除用户

	/**
	 * Login source saved by onOpenAccount: 0 when the stored IMSI matches, 1 for cached typed
	 * credentials, 2 for a server login by a changed IMSI; 3 additionally makes onOpenAccount save
	 * name and pwd, and 2 suppresses the loading dialog in onManualSetup.
	 */
	public  int LoginForm = 0 ; //登陆来源

	private TextView login_findpsw; //找回密码控件
	/**
	 * Read from the "isLogOff" extra; when true, code() skips automatic login and only prefills
	 * the username.
	 */
	private boolean isLogOff = false;
	public boolean isResetPsw = false;
	public String name;
	public String pwd;
	public boolean hasThisUser = false;
	/**
	 * While false, onOpenAccount also starts a sync of the inbox.
	 */
	public boolean isFirstLogin = false;
	public ImageView mFirstLayout;

	public Timer mTimer;//定时器0
	public Timer mTimer_1;//定时器1
	public Timer mTimer_2;//定时器2
	/**
	 * Four launch image URLs; randomImg stores one of them in path.
	 */
	private String[] mImgResIds = {ServerHosts.url("http://static.example/app/picture/launcher.png"),ServerHosts.url("http://static.example/app/picture/launcher_loadmail.png"),ServerHosts.url("http://static.example/app/picture/launcher_nickname.png"),ServerHosts.url("http://static.example/app/picture/launcher_sliding.png")};
	public String path;//启动图片地址
	/**
	 * Stays 0 until the automatic login decides; set to 1 when a user was chosen and 2 when
	 * automatic login is not possible.
	 */
	public int mFlag = 0;
	private final int SHOW_LOGIN = 0 ;
	private final int CHECK_CODE = 2;

	public HashMap<String, String> mStaticData;//统计数据

	public  Account mAccount;//账户对象

	private LoginMail loginMailutil;
	private ConnectivityReceiver mConnectivityReceiver;//网络变化接受者
	/**
	 * Filled from the input cache by checkHasUserPswCache or checkHasUserCache; the latter always
	 * sets the password to "".
	 */
	private String mLastUser;//上次用户
	private String mLastPsw;//上次密码
	public User mUser;//用户对象
	public String mIMSI;//IMSI号
	/**
	 * Paired with loginEnd: onPause reports loginEnd - loginStart as the login delay.
	 */
	private long loginStart;//登陆开始时间
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);

		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(false).considerExifParams(true)
				.build();

		mContext = this;
		//レイアウトインフレータを取得
		mInflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/*
		 * 保存されたバージョンが現在のバージョンより古い場合はデータを削除
		 */
		int lastVersion = ContactSyncUtil.getInstance().getSavedVersionCode(mContext);
		// A saved version lower than the installed one means first run after install or upgrade;
		// e.g. saved 20, current 21: data is cleared, the current IMSI saved and reset, and 21
		// stored so this runs once per upgrade.
		int currentVersion = AppUtil.getVersionCode(mContext);
		if (lastVersion < currentVersion) {
			DiscoverFragment.firstStart = true;
			// アプリデータを削除
			ContactSyncUtil.getInstance().clearAppData(mContext);
			// IMSIを初期化
			ContactSyncUtil.getInstance().saveImsi(mContext, DeviceUtil.getImsi(mContext));
			ContactSyncUtil.getInstance().resetImsiState(mContext);
			ContactSyncUtil.getInstance().saveVersionCode(mContext, currentVersion);
		}

		//获取IntentAction
		final Intent intent = getIntent();
		action = intent.getAction();
		//判断IntentAction是否是VIEW
		if (Intent.ACTION_VIEW.equals(action)) {
			// Only VIEW intents keep their data URI; loadAccount inspects it to record a start
			// triggered from an SMS link.
			uri = intent.getData();
		}
		// Both flags default to false when the extras are absent.
		if(intent!=null)
		{
			isLogOff = getIntent().getBooleanExtra("isLogOff", false);
			isResetPsw = getIntent().getBooleanExtra("resetPsw", false);
		}

		login_username_edit = (EditText) findViewById(R.id.login_username_edit);
		login_pass_edit = (EditText) findViewById(R.id.login_pass_edit);
		// Gives the password keyboard a Done action for the editor listener installed in
		// setLoginListener.
		login_pass_edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		login_regist_login_btn = (Button) findViewById(R.id.login_register_login_btn);
		login_findpsw = (TextView) findViewById(R.id.login_findpsw_text);
		login_findpsw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //设置找回密码下划线
		login_exec_login_btn = (Button) findViewById(R.id.login_exec_login_btn);
		mFirstLayout = (ImageView) findViewById(R.id.first_layout);
		//统计
		MobclickAgent.onError(mContext);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.onEvent(mContext, "启动womail"); //自定义事件
		// 12*60*60*1000 = 43,200,000 ms, a twelve-hour report delay.
		MobclickAgent.setDelayReportPolicy(mContext,12*60*60*1000);

		// 创建消息处理器对象
		handler = new LoginMessageHandler(this);

		//设置网络变化监听
		setUpNetConnectivityListener();
		// 设置登录的监听
		setLoginListener();

		// LoginMail must exist before setLoginMailUtil sets its callback, and both must come
		// before code(), because nextCompareIMSI may call loginMailutil.login.
		loginMailutil = new LoginMail(this);

		setLoginMailUtil();

		// 判断是否为第一次启动womail
		boolean isStartUP =(Boolean) ContactSyncUtil.getValue(mContext, "isStartUP", true);
		if (!isStartUP) {
			code();
		}else{
			//第一次启动时记录为已启动
			ContactSyncUtil.putValue(mContext, "isStartUP", false);
			code();
		}

	}



	/**
	 * In automatic mode, this schedules LoginDelayTask once after 3 s, LoginProgressTask every 1 s
	 * from 3 s on, and LoginTimeoutTask once after 25 s, then calls loginFromBegin directly on
	 * this thread.
	 */
	private void code(){
		if(!isLogOff)
		{
			loginStart = System.currentTimeMillis();
			randomImg();
			mTimer = new Timer();
			mTimer_1 = new Timer();
			mTimer_2 = new Timer();
			mTimer.schedule(new LoginDelayTask(this), 3000);
			mTimer_1.schedule(new LoginProgressTask(this), 3000,1000);
			mTimer_2.schedule(new LoginTimeoutTask(this), 25000);
			loginFromBegin();
		}else{
			// Log-off mode hides the launch image and prefills only the cached username; the
			// password field is left empty.
			mFirstLayout.setVisibility(View.GONE);
			boolean hasCache = checkHasUserCache();
			if(hasCache){
				login_username_edit.setText(mLastUser);
				login_pass_edit.setText(mLastPsw);
			}
		}
	}


	/**
	 * 随机选择启动图片
	 */
	private void randomImg() {
		// random is in [0,4), so img is 1..4 and img-1 indexes 0..3; e.g. 0.73*4 = 2.92 → img 3 →
		// mImgResIds[2]; then message 1000 is posted to authHandler.
		double random = Math.random() * 4;
		int img = (int)random+1;
		path = mImgResIds[img-1];
		authHandler.sendEmptyMessage(1000);

	}

	/**
	 * 清除用户信息
	 */
	public void clearUser(User user) {
		// A null user does nothing; otherwise all app data is cleared before the user entry is
		// removed.
		if(user != null){
			ContactSyncUtil.getInstance().clearAppData(this);
			ContactSyncUtil.getInstance().removeUser(this, user);

		}
	}

	/**
	 * 设置登录回调
	 */
	private void setLoginMailUtil() {
		loginMailutil.setmLARCallBack(new LoginMailCallback(this));
	}
	/**
	 * 监听网络变化
	 */
	private void setUpNetConnectivityListener() {
		mConnectivityReceiver = ConnectivityReceiver.getInstance(this);
		mConnectivityReceiver.register(this);

		mConnectivityReceiver.setCallback(new ConnectivityCallback(this));
	}

	/**
	 * Priority: a last successful user first, then an available IMSI (nextCompareIMSI), then
	 * cached typed number and password, else automatic login fails with mFlag 2.
	 */
	public void loginFromBegin(){
		boolean isLastLoginSuccess = false;
		//如果上次登录成功，则使用上次登录成功的账号
		User lastUser = checkHasLastUserPswCache();
		if(lastUser!=null){
			isLastLoginSuccess = true;
		}
		if(isLastLoginSuccess){
			// With a last user, a missing or changed IMSI does not stop the login; it only clears
			// cache and temp files and sets hasMail to false.
			if(checkHasIMSI()){
				if(!checkSameImsi(mIMSI)){
					AppUtil.clearCache(mContext);
					ContactSyncUtil.getInstance().clearTempFiles(mContext);
					ContactSyncUtil.getInstance().setHasMail(mContext, false);
				}
			}else{
				ContactSyncUtil.getInstance().setHasMail(mContext, false);
			}

			// loginEnd stamps when the automatic decision finished, for the delay event in
			// onPause.
			mUser = checkHasLastUserPswCache();
			loginEnd = System.currentTimeMillis();
			loginIsSuccess = true;
			mFlag = 1;
		}else{
			//判断如果存在IMSI，则根据IMSI请求账号判断
			if(checkHasIMSI()){

				nextCompareIMSI();
				//如果不存在IMSI，则判断上次失败的账号与密码是否存在，如果存在，则自动登录
			}else{
				boolean isNotLoginSuccess = checkHasUserPswCache();
				if(isNotLoginSuccess){
					// LoginForm 1 marks a login from the cached typed credentials, reused as
					// stored.
					LoginForm = 1;
					mUser = newUser(mLastUser, mLastPsw);
					loginEnd = System.currentTimeMillis();
					loginIsSuccess = true;
					mFlag = 1;
				}else{

					// No credential source at all: cached data and temp files are cleared and the
					// login is recorded as failed.
					AppUtil.clearCache(mContext);
					ContactSyncUtil.getInstance().clearTempFiles(mContext);

					ContactSyncUtil.getInstance().setHasMail(mContext, false);
					loginIsSuccess = false;
					mFlag = 2;
				}
			}
		}
	}
	/**
	 * 与本地的IMSI进行对比
	 */
	private void nextCompareIMSI() {
		//判断如果与上一次IMSI号一致
		if(checkSameImsi(mIMSI)){
			// Same IMSI: the number stored as "mdn" in the local config selects the user; the map
			// must hold a non-null "mdn" since equals is called on it.
			LoginForm = 0 ;
			//从本地获取mdn的配置文件
			String mdn = ContactSyncUtil.getInstance().getLocalConfig(this).get("mdn");
			if(!mdn.equals("")){
				loginEnd = System.currentTimeMillis();
				//获取用户对象
				User lastMdnUser = getMdnUser(mdn);
				// No stored user for this number: a new User with ParamEncoder.encode(mdn) as
				// password goes through onManualSetup with a fresh account.
				if(lastMdnUser == null){
					ContactSyncUtil.getInstance().setHasMail(mContext, false);
					onManualSetup(newUser(mdn, ParamEncoder.encode(mdn)), null);
				}else{
					// A stored user is reused without a server request here, and hasMail is set to
					// true.
					mUser = lastMdnUser;
					loginIsSuccess = true;
					mFlag = 1;
					ContactSyncUtil.getInstance().setHasMail(mContext, true);
				}
			}else{
				loginIsSuccess = false;
				mFlag = 2;
				ContactSyncUtil.getInstance().setHasMail(mContext, false);
			}
		}else{
			//删除本地东西
			AppUtil.clearCache(mContext);
			ContactSyncUtil.getInstance().clearTempFiles(mContext);

			LoginForm = 2;
			if(mConnectivityReceiver.isConnected()){
				LoginForm = 2;
				Log.i("login-------------->", "");
				loginMailutil.login(mIMSI);

			}else{
				// Offline: a toast is shown and automatic login is recorded as failed.
				ToastUtil.show(LoginAcivity.this, getString(R.string.your_network_has_disconnected));
				loginIsSuccess = false;
				mFlag = 2;
				ContactSyncUtil.getInstance().setHasMail(mContext, false);
			}
		}
	}
	/**
	 * 检测IMSI是否有
	 * @return true or false
	 */
	public final boolean checkHasIMSI(){
		// Sets mIMSI only for a non-empty IMSI, replaces mStaticData and logs event "04" with the
		// IMSI or "0"; nextCompareIMSI relies on it having run first to fill mIMSI.
		boolean hasIMSI = false;
		String imsi = DeviceUtil.getImsi(this);
		mStaticData = new HashMap<String, String>();
		if(imsi != null && !imsi.equals("")){
			hasIMSI = true;
			mIMSI = imsi;
			mStaticData.put("IMSI", mIMSI);
			MobclickAgent.onEvent(this, "04", mStaticData , "是否取到IMSI");
		}else{
			mStaticData.put("IMSI", "0");
			MobclickAgent.onEvent(this, "04", mStaticData , "是否取到IMSI");
		}
		return hasIMSI;
	}

	/**
	 * 检测IMSI是否与上次一样
	 * @param imsi
	 * @return true or false
	 */
	public final boolean checkSameImsi(String imsi){
		// Compares against the "imsi" entry of the local config; imsi must be non-null. Event "05"
		// records "1" on a match or the new IMSI otherwise.
		boolean isSameIMSI = false;
		Map<String, String> localConfigMap = ContactSyncUtil.getInstance().getLocalConfig(this);
		mStaticData = new HashMap<String, String>();
		if(imsi.equals(localConfigMap.get("imsi"))){
			isSameIMSI = true;
			mStaticData.put("isSameIMSI", "1");
			MobclickAgent.onEvent(this, "05", mStaticData , "对比本地IMSI");
		}else{
			mStaticData.put("isSameIMSI", imsi);
			MobclickAgent.onEvent(this, "05", mStaticData , "对比本地IMSI");
		}
		return isSameIMSI;
	}

	/**
	 * True only when both InputMdn and InputPsw are non-empty; on false, mLastUser and mLastPsw
	 * keep their previous values.
	 */
	private boolean checkHasUserPswCache() {
		boolean hasUserCache = false;
		Map<String,String> userCache = ContactSyncUtil.getInstance().getInputCache(this);
		if((userCache.get("InputMdn") != null && !userCache.get("InputMdn").equals("")) &&
				(userCache.get("InputPsw") != null && !userCache.get("InputPsw").equals(""))){
			hasUserCache = true;
			mLastUser = userCache.get("InputMdn");
			mLastPsw = userCache.get("InputPsw");
		}
		return hasUserCache;
	}
	
	/**
	 * 检测是否有上次用户缓存
	 * @return
	 */
	private User checkHasLastUserPswCache(){
		User lastUser =ContactSyncUtil.getInstance().getLastUser(this); 
		return lastUser;
	}

	/**
	 * 检测用户缓存
	 * @return true or false
	 */
	private boolean checkHasUserCache() {
		// Needs only InputMdn; mLastPsw is cleared so the user must type the password again.
		boolean hasUserCache = false;
		Map<String,String> userCache = ContactSyncUtil.getInstance().getInputCache(this);
		if(userCache.get("InputMdn") != null && !userCache.get("InputMdn").equals("")){
			hasUserCache = true;
			mLastUser = userCache.get("InputMdn");
			mLastPsw = "";
		}
		return hasUserCache;
	}




	@Override
	protected void onResume() {
		// Registered again on every resume and unregistered in both onPause and onDestroy.
		mConnectivityReceiver.register(this);
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onPause() {
		mConnectivityReceiver.unregister(this);
		DialogUtil.dismiss();
		// loginEnd is non-zero only after an automatic decision, so the timing event is sent only
		// then; e.g. loginStart 1000 and loginEnd 1450 give loginDelay "450".
		if(loginEnd != 0){

			HashMap<String, String> logininfo = new HashMap<String, String>();
			logininfo.put("isLoginSuccess", String.valueOf(loginIsSuccess));
			logininfo.put("loginDelay", String.valueOf(loginEnd - loginStart));
			MobclickAgent.onEvent(mContext, "48", logininfo, "登录所需时间");
		}
		// Drops pending failure messages posted by failure() so they are not handled while paused.
		authHandler.removeMessages(1);
		authHandler.removeMessages(2);
		authHandler.removeMessages(3);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mConnectivityReceiver.unregister(this);
		super.onDestroy();
	}

	/**
	 * 设置登录监听器
	 */
	private void setLoginListener(){

		// 登录按钮监听
		login_exec_login_btn.setOnClickListener(new LoginClickListener(this) );

		// 密码输入框监听
		login_pass_edit.setOnEditorActionListener(new LoginEditorActionListener(this));

		// 找回密码监听
		login_findpsw.setOnClickListener(new FindPasswordClickListener(this));

		//注册按钮监听
		login_regist_login_btn.setOnClickListener(new RegisterClickListener(this) );

	}

	/**
	 * 校验用户名和密码
	 */
	public final boolean checkData(){
		// Checks run in order: network, non-empty trimmed name, then name passes isValidAccount or
		// is exactly 11 characters, then non-empty password; each failure shows its own toast and
		// returns false, e.g. a 10-digit number that isValidAccount rejects gets the
		// wrong-username toast.
		boolean return_ret = false;

		if( !DeviceUtil.isNetworkAvailable(this) ){ 
			//如果网络没有连接
			ToastUtil.showLong( this, getResources().getString(R.string.dateConnectedErro));
		}else{
			 
			name = login_username_edit.getText().toString().trim();
			if( ( name == null || name.length() <= 0 ) ){ 
				//入力したメルアドが空の場合
				ToastUtil.show(this, getResources().getString(R.string.login_username_empty));
			}else{ 
				//非空以外の場合

				if(AppUtil.isValidAccount(name) || name.length()==PHONE_NUM_LENTH){//是否为有效账号或11位手机号
					//如果是

					pwd = login_pass_edit.getText().toString().trim();
					if( pwd == null || pwd.length() <= 0 ){ //登录密码为空的情况
						ToastUtil.show(this, getResources().getString(R.string.login_pwd_empty));
					}else{
						return_ret = true;
					}
				}else{
					ToastUtil.show(this, getResources().getString(R.string.login_username_wrong));

				}
			}
		}		
		return return_ret;
	}
	private static final int PHONE_NUM_LENTH = 11;
	/**
	 * 存储最近一次用户
	 * @param user
	 * @return
	 */
	private boolean SaveLastUser(User user) {
		return ContactSyncUtil.getInstance().saveLastUser(this,user);
	}
	/**
	 * 存储与手机相关的User表
	 * @param  user 对象
	 */
	public final boolean SaveMdnUser(User user) {

		return ContactSyncUtil.getInstance().saveMdnUser(this, user);
	}

	/**
	 * 比较从数据中获取的User对象与用户选取的是否一致
	 * @param user 用户对象
	 */
	private boolean compareLastUser(User user) {
		// False when there is no last user; otherwise compares the getUser values, so user must be
		// non-null.
		User lastUser = ContactSyncUtil.getInstance().getLastUser(this);
		if(lastUser != null){
			if(lastUser.getUser().equals(user.getUser())){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	/**
	 * 获取用户对象
	 * @param mdn 手机号
	 */
	public final User getMdnUser(String mdn) {
		return ContactSyncUtil.getInstance().getMdnUser(this, mdn);
	}


	/**
	 * 执行登录
	 * @param user 用户对象
	 * @param account 邮箱对象对象
	 */
	public final void onManualSetup(User user, Account account) {
		// LoginForm 2, the IMSI server login, shows no loading dialog; exceptions from showing the
		// dialog are ignored.
		mUser = user;
		if(LoginForm != 2 )
		{
			try{
				DialogUtil.show(this, getResources().getString(R.string.login_loading), null, true);
			}catch(Exception e){

			}
		}
		
		// Event "51" carries the phone number, the stored IMSI, the Android release, the app
		// version and the channel code.
		HashMap<String,String> infoMap =  new HashMap<String, String>();
		infoMap.put("phoneNum", user.getUser());
		Map<String,String> temp = ContactSyncUtil.getInstance().getLocalConfig(mContext);
		infoMap.put("imsi", temp.get("imsi"));
		infoMap.put("androidVersion", Build.VERSION.RELEASE );
		infoMap.put("womailVersion", AppInfo.versionName );
		infoMap.put("channelCode", AppUtil.getChannelCode(mContext));
		MobclickAgent.onEvent(mContext, "51", infoMap,"手机号、IMSI号、系统版本、沃邮箱版本号、渠道号" );
		String email = user.getUser()+ "@" + WO_DOMAIN;
		String username;
		String password = user.getPassword();

		username = splitEmail(email)[0];

		// A null account creates a new one from Preferences; otherwise the given account is
		// reconfigured.
		if ( account==null ) {
			mAccount = Preferences.getPreferences(this).newAccount();
		} else{
			mAccount = account;
		}

		mAccount.setName(WO_DESCRIPTION); // 沃邮箱
		mAccount.setEmail(email);

		mAccount.setEmail(email);

		mAccount.setMdn(mUser.getUser());
		

		mAccount.setDescription(WO_DESCRIPTION); // 沃邮箱

		mAccount.setDraftsFolderName(getString(R.string.special_mailbox_name_drafts));

		mAccount.setTrashFolderName(getString(R.string.special_mailbox_name_trash));
		mAccount.setSentFolderName(getString(R.string.special_mailbox_name_sent));
		mAccount.setStartedFolderName(getString(R.string.special_mailbox_name_flagged));

		// Source mailbox.
		try {
			//接收服务器不使用加密链接
			ConnectionSecurity recvSecurity = ConnectionSecurity.NONE;

			ServerSettings storeServer = new ServerSettings("POP3", PopServer, PopPort, recvSecurity, AuthType.PLAIN, username, password, null);
			
			mAccount.setStoreUri(Store.createStoreUri(storeServer));
			mAccount.setCompression("MOBILE",true);
			mAccount.setCompression("WIFI",true);
			mAccount.setCompression("OTHER",true);
			mAccount.setDeletePolicy(Account.DELETE_POLICY_NEVER);
			// Replaces the drafts name set earlier with the inbox folder name.
			mAccount.setDraftsFolderName(mAccount.getInboxFolderName());
			// URL-encoding turns an "@" in the email into "%40", so the "@" before SmtpServer is
			// the only one that separates user info from the host.
			String AndroidKeyStore = URLEncoder.encode(email, "UTF-8") + ":"
					+ URLEncoder.encode(password, "UTF-8") + ":AUTOMATIC";
			URI uri = new URI("smtp://" + AndroidKeyStore + "@" + SmtpServer + ":" + SmtpPort);
			
			mAccount.setTransportUri(uri.toString());
			Log.e("WoMail", "onManualSetup----->");
			// 创建登录对象，进行登录请求
			new LoginRequestThread(this).start();
			
		} catch (Exception e) {
			failure(e);
		}

	}

	private String[] splitEmail(String email) {

		// Always returns two entries, with missing parts as ""; e.g. "x@y" → ["x","y"], "x" →
		// ["x",""], and "a@b@c" keeps only "a" and "b".
		String[] strArray = new String[2];
		String[] userInfo = email.split("@");
		String address;
		String server;

		// first part, if length > 0, else return blank
		address = ((userInfo.length > 0) ? userInfo[0] : "");

		// second part, if length > 1, else return blank
		server = ((userInfo.length > 1) ? userInfo[1] : "");
		strArray[0] = address;
		strArray[1] = server;

		return strArray;

	}

	/**
	 * 登录失败
	 *
	 * @param exception
	 *            异常
	 */
	public final void failure(Exception exception) {
		Log.e("WoMail", "Failure", exception);
		// Each code is posted once; onPause removes any still pending.
		authHandler.sendEmptyMessage(1);
		authHandler.sendEmptyMessage(2);
		authHandler.sendEmptyMessage(3);

	}

	/**
	 * 打开账号
	 * @param folderEntry 账户
	 * @return true or false
	 */
	private boolean onOpenAccount(BaseAccount folderEntry) {
		Account account = (Account) folderEntry;

		// Makes the account the default and stores LoginForm before MainActivity starts; form 3
		// also stores the typed name and pwd.
		Preferences.getPreferences(this).setDefaultAccount(account);

		ContactSyncUtil.getInstance().saveLoginForm(this, LoginForm);
		if(LoginForm == 3)
		{
			ContactSyncUtil.getInstance().saveInputUser(this, name, pwd);
		}
		// Restricts the search to this account's inbox; it is handed to MainActivity under
		// EXTRA_SEARCH.
		LocalSearch search = new LocalSearch(account.getUuid());//查找

		search.addAccountUuid(account.getUuid());
		search.addAllowedFolder(account.getInboxFolderName());
		System.out.println("LoginActivity enter MainActivity");
		Intent intent =  new Intent(this, MainActivity.class);
		// Clearing the task makes MainActivity the new root, so Back does not return to this
		// screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra(EXTRA_SEARCH, search);
		intent.putExtra(EXTRA_NO_THREADING, false);
		startActivity(intent);
		// Unless isFirstLogin is set, an inbox sync is requested before this activity finishes;
		// the method always returns true.
		if(!isFirstLogin)
		{
			MessagingController.getInstance(getApplication()).synchronizeMailbox(account, account.getInboxFolderName(), null, null);
		}
		finish();
		return true;
	}

	/**
	 * 创建用户对象
	 * @param  username  用户名
	 * @param  password  密码
	 * @return  用户对象
	 */
	public final User newUser(String username, String password) {
		User user = new User();
		user.setUser(username);
		user.setPassword(password);
		user.setCreatetime(System.currentTimeMillis());
		// The database name is derived from the username, e.g. "13800138000_preferences_storage".
		user.setDBName(username + "_preferences_storage");
		return user;
	}

	/**
	 * 加载账户
	 */
	public final void loadAccount() {

		if(uri!=null && uri.toString().contains("wapmail.app")){
			System.out.println("LoginActivity url = "+uri.toString());
			ContactSyncUtil.setStartedBySms(mContext, true);
			mStaticData = new HashMap<String, String>();
			mStaticData.put("phonenum", mUser.getUser());
			MobclickAgent.onEvent(mContext, "60", mStaticData , "短息调起");
		}
		// A user different from the last one causes temp files to be cleared before it is saved as
		// the last user.
		if(!compareLastUser(mUser)){
			ContactSyncUtil.getInstance().clearTempFiles(mContext);
		}
		// 统计用户
		MobclickAgent.setPhoneNum(mUser.getUser());
		MobclickAgent.setClientId(mUser.getUser());

		MailSmspushService.startSmsPush(this);

		// 先保存
		SaveLastUser(mUser); // 最近一次用户
		Account[] eimAccount = Preferences.getPreferences(this).getAccounts(mUser.getUser());
		for (int i = 0; i < eimAccount.length; i++) {
			Account account = eimAccount[i];
		}

		// Only the first account for the number is opened; with none, nothing more happens here.
		if (eimAccount.length > 0) {
			//用户拥有账号
			onOpenAccount(eimAccount[0]);
		}
	}

	/**
	 * 读取图片资源
	 * @param context 上下文对象
	 * @param resId 位图资源Id
	 * @return
	 */
	public static Bitmap readBitMap(Context context, int resId) {
	     // RGB_565 stores 2 bytes per pixel instead of 4; the stream is closed quietly in finally
	     // even if decoding throws.
	     BitmapFactory.Options opt = new BitmapFactory.Options();
	     opt.inPreferredConfig = Bitmap.Config.RGB_565;
	     opt.inPurgeable = true;
	     opt.inInputShareable = true;
	     //获取资源图片
	     InputStream is = context.getResources().openRawResource(resId);
	     try {
	         return BitmapFactory.decodeStream(is,null,opt);
	     } finally {
	         IOUtils.closeQuietly(is);
	     }
	}
	
	/**
	 * Created with the instance, before onCreate runs; randomImg, failure and onPause post to or
	 * clear it.
	 */
	public Handler authHandler = new AuthHandler(this);
	public long loginEnd = 0;
	/**
	 * 登录是否成功
	 */
	public boolean loginIsSuccess = false;
	/**
	 * 是否手动登陆
	 */
	public boolean isManulLogin = false;
}
