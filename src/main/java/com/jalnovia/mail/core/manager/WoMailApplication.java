/*
 * Application subclass that sets up the mail engine, push services and task module at process
 * start, then serves as the process-wide holder of shared state. Static helpers such as
 * getPreferences, getDatabase and the JSON-in-preferences map methods all reach this object
 * through getInstance, so they only work after onCreate has stored the instance. The per-account
 * database and the current account move together through openAccountDatabase, while a separate
 * shared database is opened lazily on first use. The set of selected mails drives which address
 * counts as current and which phone the push service is bound to.
 */
package com.jalnovia.mail.core.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.wo.mail.framework.core.CoreApplication;
import cn.wo.mail.framework.core.CoreEngine;
import cn.wo.mail.framework.core.config.Config;
import cn.wo.mail.framework.core.util.EncryptedPreferences;

import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.business.data.ClientInfo;
import com.jalnovia.mail.business.data.WomailRename;
import com.jalnovia.mail.business.data.account.AccountAouthEntity;
import com.jalnovia.mail.business.data.db.AccountDbHelper;
import com.jalnovia.mail.business.data.db.WoMailDbHelper;
import com.jalnovia.mail.business.data.login.AddAccoutMode;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.business.operation.ActivityLifecycleTracker;
import com.jalnovia.mail.business.login.AccountLoginBusiness;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.RequestUtil;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.core.util.UiUtil;
import com.jalnovia.mail.ui.mainpage.adapter.MessageListAdapter;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.jalnovia.task.core.WoTaskApplication;
import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.helper.power.TracingPowerManager;
import com.melletix.k9.service.DatabaseUpgradeService;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpClient;
import com.wo.android.push.PushConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 集中管理节点
 */
public class WoMailApplication extends CoreApplication {

	/**
	 * Pixel width from UiUtil at startup; initScreenInfo maps it to screenDensity.
	 */
	public static int screenWidth;

	public static int screenDensity;

	private static WoMailApplication  instance;

	/**
	 * One JSON body reused by every searchAliases call, so keys written earlier stay in later
	 * requests.
	 */
	private JSONObject requestParams;

	/**
	 * Shared client used by searchAliases; the headers it adds stay on this client for later
	 * posts.
	 */
	private AsyncHttpClient httpClient;
	// Kept while their requests run: the HTTP client holds reply handlers only weakly.
	private RenameResponseHandler renameHandler;
	private StatusResponseHandler marketListHandler;

	public static WoMailApplication  getInstance() {
		return instance;
	}

	public ClientInfo clientInfo;

	private ActivityLifecycleTracker mailManager;

	public ActivityLifecycleTracker getAppStateMonitor() {
		return mailManager;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		android.support.multidex.MultiDex.install(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first because initScreenInfo, the preference helpers and the engines started
		// below may call back through getInstance.
		instance = this;

		initScreenInfo();
		// Created here rather than in the constructor; searchAliases relies on both objects
		// existing.
		httpClient = new AsyncHttpClient();
		requestParams = new JSONObject();
		loadVersionInfo();
		// 是否记录日志文件
		TracingPowerManager.setUsePowerLock(ServerHosts.enableLogs);
		// SMTP
		K9.setSendMailClass(SendMailActivity.class);
		// 设置消息回调接口
		K9.setDisplayListener(new DisplayMessageListener(this));
		NetworkUtils.logDebug(true, "jdoe WoMailApplication onCreate");
		K9.onCreate(this);
		K9.DEBUG = false;
		WoTaskApplication.init(this);
		DatabaseUpgradeService.startService(this);
		mailManager = ActivityLifecycleTracker.install(this);

		Config.setNetMonitorEnabled(true);

		PushManager.getInstance().initialize(this.getApplicationContext());
		com.wo.android.push.PushManager.init(getApplicationContext());

		PushConfiguration.enableDebugMode(this, false);
		// Writes the push SDK's own preferences file directly, so the flag is set to false on
		// every launch whatever an earlier run stored.
		SharedPreferences sharedPreferences = getSharedPreferences("com.wo.android.push.sdk.preferences.app",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("enableDevelopmentMode", false);
		Log.e("", "zzz---push环境-false为正式环境---false");
		editor.commit();
	}

	@Override
	public void onTerminate() {
		NetworkUtils.logDebug(true, "jdoe WoMailApplication onTerminate");
		super.onTerminate();
	}

	/**
	 * 得到数据库，解决多线程操作数据库问题
	 */
	private SQLiteDatabase womailDatabase;

	private SQLiteDatabase accountDatabase;

	/**
	 * Type 0 gives the per-account database, which stays null until openAccountDatabase has run;
	 * any other value gives the shared database, created on first request.
	 */
	public static SQLiteDatabase getDatabase(int type) {
		if (type==0)
			return WoMailApplication.getInstance().getAccountDatabase();
		else
			return WoMailApplication.getInstance().getWomailDatabase();
	}

	/**
	 * Synchronized so concurrent first callers cannot each build a helper and open two handles.
	 */
	private synchronized SQLiteDatabase getWomailDatabase() {

		if (womailDatabase == null) {
			WoMailDbHelper dbHelper = new WoMailDbHelper(this);
			womailDatabase = dbHelper.getWritableDatabase();
		}
		return womailDatabase;
	}

	private synchronized SQLiteDatabase getAccountDatabase() {
		return accountDatabase;
	}

	/**
	 * Normalizes the address (lower case, trimmed), so "A@X " and "a@x" share one database. A
	 * different account closes the old handle before opening the new one and records it as
	 * current. The same account only reopens when the handle is null or closed. A null address
	 * clears the current account but leaves accountDatabase as it was.
	 */
	public synchronized SQLiteDatabase openAccountDatabase(String accountEmail) {
		if (accountEmail == null) {
			setCurrentAccount(null);
			return null;
		}
		String account = accountEmail.toLowerCase().trim();
		if (!account.equals(getCurrentAccount())) {
			if (accountDatabase != null) {
				accountDatabase.close();
			}
			accountDatabase = new AccountDbHelper(this, account).getWritableDatabase();
			setCurrentAccount(account);
		} else if (accountDatabase == null) {
			accountDatabase = new AccountDbHelper(this, account).getWritableDatabase();
		} else if (!accountDatabase.isOpen()) {
			accountDatabase = new AccountDbHelper(this, account).getWritableDatabase();
		}

		return accountDatabase;
	}

	public WoMailApplication() {

		// Runs before onCreate, so it uses only static Build fields; OSName takes the SDK level
		// string and VersionMajor repeats the release string.
		clientInfo = new ClientInfo();
		clientInfo.ClientNativeId = Build.ID;

		clientInfo.ClientType = 1;
		clientInfo.OSName = Build.VERSION.SDK;
		clientInfo.OSVersion = Build.VERSION.RELEASE;
		clientInfo.PlatformModel = Build.MODEL;
		clientInfo.PlatformVendor = Build.MANUFACTURER;
		clientInfo.VersionMajor = Build.VERSION.RELEASE;

	}

	/**
	 * new Handler() binds to the looper of the thread constructing this object, which is what post
	 * in runOnMainThread targets.
	 */
	private Handler mainHandler = new Handler();

	/**
	 * Runs the task synchronously when already on the main looper's thread, so callers there see
	 * its effects on return; from any other thread it is queued and runs later.
	 */
	public void runOnMainThread(Runnable runnable) {
		if (Thread.currentThread().equals(getInstance().getMainLooper().getThread())) {
			runnable.run(); // run() is called directly on the current thread
		} else {
			mainHandler.post(runnable);
		}
	}

	private String currentAccount;

	public String getCurrentAccount() {
		return currentAccount;
	}
	
	public void searchAliases(String phone,final boolean isFirstSet){
		
		
		try {
			// The phone or alias goes into the body encrypted, while the unencrypted value is used
			// below to look up the token.
			requestParams.put("phoneNumOrAlias", CryptoUtil.encrypt("aiwmMobile", phone));
			StringEntity entity = new StringEntity(requestParams.toString());
			Bundle paramMap = new Bundle();
			long curTimestamp = System.currentTimeMillis();
			
			String mail = null;
			// Appends the fixed domain suffix unless already present, e.g. "13800000000" becomes
			// that number plus the suffix; an empty phone leaves mail null and no request is sent.
			if(!TextUtils.isEmpty(phone)){
				mail = phone.endsWith("@wo.cn")?phone:(phone+"@wo.cn");
			}
			String token = null;
			if (mail != null) {
				AccountAouthEntity oauthEntity = MailAccountService.getInstance().getOauthEntity(mail);
				if (oauthEntity != null) {
					token = oauthEntity.getAccess_token();
				}
			}

			// Without a stored access token the method ends silently. Otherwise the token and
			// current timestamp are signed together, and the same timestamp is sent both as a
			// header and inside the signature.
			if (!TextUtils.isEmpty(token)) {
				paramMap.putString("access_token", token);
				paramMap.putString("timestamp", String.valueOf(curTimestamp));
				String signature = RequestUtil.buildSignature(paramMap);
				httpClient.addHeader("timestamp", String.valueOf(curTimestamp));
				httpClient.addHeader("Authorization", signature);
				String url = ServerUrls.secureMailUrl + "/aiwmServPortal2/rest/aliasSearch/aliasSearchList?access_token=" + token;
				DialogUtils.log("rename url=" + ServerUrls.secureMailUrl + "/aiwmServPortal2/rest/aliasSearch/aliasSearchList");
				DialogUtils.log("rename timestamp="+curTimestamp);
				renameHandler = new RenameResponseHandler(this,isFirstSet);
				httpClient.post(this, url, entity, "text/plain", renameHandler);
			}

		} catch (Exception e) {
			// Failures from encryption, lookup or posting are only printed; callers get no signal.
			e.printStackTrace();
		}

	}

	/**
	 * Java-serializes the object, maps the bytes to a string as ISO-8859-1 (one char per byte, so
	 * every byte value survives), then URL-encodes it so the result is plain text.
	 */
	public String serializeRename(WomailRename rename) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(rename);

		String encoded = URLEncoder.encode(bos.toString("ISO-8859-1"), "UTF-8");
		oos.close();
		bos.close();
		return encoded;
	}

	/**
	 * Reverses serializeRename step by step; a string made any other way fails in the stream or
	 * the cast.
	 */
	public WomailRename deserializeRename(String str) throws IOException, ClassNotFoundException {
		str = URLDecoder.decode(str, "UTF-8");
		ByteArrayInputStream bis = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
		ObjectInputStream ois = new ObjectInputStream(bis);
		WomailRename rename = (WomailRename) ois.readObject();
		ois.close();
		bis.close();
		return rename;
	}

	/**
	 * 设置当前用户账户
	 * 
	 * @param account
	 */
	private void setCurrentAccount(String account) {

		currentAccount = account;
	}

	/**
	 * 是否已设置当前账户
	 * 
	 * @return
	 */
	public synchronized boolean hasCurrentAccount() {
		return (currentAccount != null);
	}

	/**
	 * Read-modify-write of the "rename" string set in the default preferences.
	 */
	public void addRenameAccount(String account) {

		Set<String> alias = getDefaultPreferences().getStringSet("rename", new HashSet<String>());
		alias.add(account);
		getDefaultPreferences().edit().putStringSet("rename", alias).commit();
	}

	/**
	 * Get default {@link SharedPreferences} object for the application.
	 * 
	 * @return The default {@code SharedPreferences}.
	 */
	public static SharedPreferences getDefaultPreferences() {
		return getPreferences(1);
	}

	// The names the screens call the default preferences by.
	public static SharedPreferences getPrefs() { return getDefaultPreferences(); }
	public static SharedPreferences getAppPreferences() { return getDefaultPreferences(); }
	public static SharedPreferences getPreferences() { return getDefaultPreferences(); }

	/**
	 * Type 1 always uses the shared "womail" file. Other types use "womail_" plus the current
	 * account when one is set, and fall back to the shared file when none is. Each call returns a
	 * fresh EncryptedPreferences wrapper.
	 */
	public static SharedPreferences getPreferences(int type) {
		if (type != 1 && getInstance().currentAccount != null) {
			return new EncryptedPreferences(getInstance().getSharedPreferences("womail" + "_" + getInstance().currentAccount,
					Context.MODE_PRIVATE));
		}
		return new EncryptedPreferences(getInstance().getSharedPreferences("womail", Context.MODE_PRIVATE));
	}

	/**
	 * 获取指定accountId下的SharePreferences
	 * 
	 * @param type
	 * @param accountId
	 * @return
	 */
	public static SharedPreferences getPreferencesForAccount(int type, String accountId) {
		// An empty or null id falls back to getPreferences, i.e. to the current account instead of
		// a named one.
		if (TextUtils.isEmpty(accountId)) {
			return getPreferences(type);
		}

		if (type == 1 || accountId == null) {
			return new EncryptedPreferences(getInstance().getSharedPreferences("womail", Context.MODE_PRIVATE));
		} else {
			return new EncryptedPreferences(getInstance().getSharedPreferences("womail" + "_" + accountId, Context.MODE_PRIVATE));
		}

	}

	private String versionName;

	private int versionCode;

	private Handler callbackHandler;

	/**
	 * If the package lookup fails, versionName stays null and versionCode stays 0.
	 */
	public void loadVersionInfo() {
		PackageInfo pkgInf = null;
		try {
			pkgInf = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (pkgInf != null) {
			versionName = pkgInf.versionName;
			versionCode = pkgInf.versionCode;
		}
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return android.os.Build.MODEL;

	}

	/**
	 * Any exception from the statistics helper yields the fixed name "guanfang".
	 */
	public String getChannelName() {
		String authMethod = null;
		try {
			authMethod = StatisticsHelper.getChannelName();
		} catch (Exception e) {
			authMethod = "guanfang";
			e.printStackTrace();
		}

		return authMethod;

	}

	private String currentMail;

	/**
	 * Filled lazily from the account service's main phone whenever unset or empty; selectMail and
	 * deselectMail overwrite it.
	 */
	public String getCurrentMailAddress() {
		if (TextUtils.isEmpty(currentMail)) {
			currentMail = MailAccountService.getInstance().getMainPhone();
		}
		return currentMail;
	}

	/**
	 * 获取当前账号的accountid
	 * @return
	 */
	public String getAccountId() {
		// Returns the part before "@" for addresses containing either service domain string, "0"
		// for any other address, and "" when there is no current mail.
		String curAccount=MailAccountService.getInstance().getCurrentMail();
		Log.d("Test", curAccount+"curAccount");
		if(!TextUtils.isEmpty(curAccount)) {
			return (curAccount.contains("wo.cn")||curAccount.contains("wo.com.cn"))?curAccount.substring(0, curAccount.indexOf("@")):"0"; 
		}else {
			return "";
		}
	}

	public boolean isChinaMobileNumber(final String mobiles) {
		if (!TextUtils.isEmpty(mobiles)) {
			// find() matches anywhere in the text: an optional "+86" form with one separator char,
			// or 1 followed by 3, 5, 7 or 8 and nine digits. "13812345678" matches (1, 3, then
			// 812345678).
			return Pattern.compile("\\u002B86[\\s\\S]?1[3,5,8,7][0-9]{9}[\\S\\s]?|[1][3,5,8,7][0-9]{9}[\\D]?")
					.matcher(mobiles).find();
		} else {
			return false;
		}
	}

	/**
	 * 若字符串连以数字组成return true;
	 * @param str 字符串
	 * @return
	 */
	public boolean isDigitsOnly(String str) {
		// Null or empty gives false; otherwise every char must be an ASCII digit, so "0123" is
		// true and "12a" false.
		if(!TextUtils.isEmpty(str)) {
			String regex = "^[0-9]+$";
			return str.matches(regex);
		}else {
			return false;
		}
	}
	
	/**
	 * Addresses the user has selected; created on first select or deselect.
	 */
	private Set<String> selectedMails;

	public void clearSelectedMails() {
		if (selectedMails != null) {
			selectedMails.clear();
		}
	}

	/**
	 * The address becomes current even when empty, though only non-empty ones join the set; push
	 * binding follows only when ServerHosts.enableCache is on.
	 */
	public void selectMail(String mail) {

		if (selectedMails == null) {
			selectedMails = new HashSet<String>();
		}
		if (!TextUtils.isEmpty(mail)) {
			selectedMails.add(mail);
		}
		currentMail = mail;
		StatisticsHelper.setPhoneNumber(mail);

		if (ServerHosts.enableCache) {

			IPPushManager.getInstance().bindPhone(mail);
		}
	}

	/**
	 * When the current address is removed, another selected one (HashSet order, so arbitrary)
	 * becomes current, or null if none remain.
	 */
	public void deselectMail(String mail) {
		if (selectedMails == null) {
			selectedMails = new HashSet<String>();
		}
		selectedMails.remove(mail);

		if (ServerHosts.enableCache) {
			IPPushManager.getInstance().unbindAll();
		}

		if (currentMail != null && currentMail.equals(mail)) {

			if (selectedMails.size() > 0) {
				currentMail = selectedMails.iterator().next();
			} else {
				currentMail = null;
			}

		}
	}

	public String getMail() {
		return getCurrentMailAddress();

	}

	public void initScreenInfo() {

		screenWidth = UiUtil.getScreenWidth(this);

		// Buckets: below 720 HDPI, 720–1079 XHDPI, 1080–1199 XXHDPI, exactly 1200 and exactly 2560
		// their wide values; any other width, e.g. 1440, falls back to HDPI.
		if (screenWidth < 720) {
			screenDensity = MessageListAdapter.ScreenDensity.HDPI.sizeValue;
		} else if (screenWidth >= 720 && screenWidth < 1080) {
			screenDensity = MessageListAdapter.ScreenDensity.XHDPI.sizeValue;
		} else if (screenWidth >= 1080 && screenWidth < 1200) {
			screenDensity = MessageListAdapter.ScreenDensity.XXHDPI.sizeValue;
		} else if (screenWidth == 1200) {
			screenDensity = MessageListAdapter.ScreenDensity.XHDPI_WIDE.sizeValue;
		} else if (screenWidth == 2560) {
			screenDensity = MessageListAdapter.ScreenDensity.XHDPI_WIDE_MORE.sizeValue;
		} else {
			screenDensity = MessageListAdapter.ScreenDensity.HDPI.sizeValue;
		}

	}

	/* 
	 * @return true--有网；false--无网
	 */
	public boolean isNetworkAvailable() {
		// Any network type other than NO_NETWORK counts as available, whatever its quality.
		return CoreEngine.getInstance().getNetworkType() != CoreEngine.NetworkType.NO_NETWORK;
	}


	public static boolean enabledFlag = false;
	public static int counter = 0;

	public void requestMarketList() {
		// Uses a fresh client, so headers added to the shared client by searchAliases are not sent
		// here.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		marketListHandler = new StatusResponseHandler(WoMailApplication.this);
		httpClient.post(ServerUrls.mailServerUrl + "/aiwmServPortal/rest/market/markMailList", marketListHandler);
	}

	/** A login request is out; its reply handler clears it. */
	public static boolean loginPending = false;

	public static void onLoginStarted() {
		loginPending = true;
	}

	public static boolean isSyncing = false;
	public static boolean isBusy = false;

	public static boolean isFirstLaunch = true;
	public static int getTabIndex() {
		return tabIndex;
	}

	public static void setTabIndex(int i) {
		tabIndex = i;
	}

	public static String defaultText = "";

	private static int tabIndex = 0;

	public Handler getCallbackHandler() {
		return callbackHandler;
	}

	public void setCallbackHandler(Handler callbackHandler) {
		WeakReference<Handler> weakReferencCallbackHandler = new WeakReference<Handler>(callbackHandler);
		this.callbackHandler = weakReferencCallbackHandler.get();
	}

	public void initWoAccount() {
		// Only when no account on the service's domains exists yet but a current mail is set; the
		// two flags are written before listeners are notified.
		if(!hasWoAccount() && !TextUtils.isEmpty(MailAccountService.getInstance().getCurrentMail())){
			
			// 设置只显示邮箱列表
			WoMailApplication.getInstance().getDefaultPreferences().edit().putBoolean("isSwitchFolder", true).commit();
			// 是否支持和彩云互通
			WoMailApplication.getInstance().getDefaultPreferences().edit().putBoolean("isNeedWo", true).commit();
			MailAccountService.getInstance().notifyAccountEvent();
		}
	}
	
	public boolean hasWoAccount(){
		// True as soon as one account address ends with either service domain.
		List<MailAccount> accountList=MailAccountService.getInstance().getAccountList();
		if(accountList.size() > 0){
			for (MailAccount account : accountList) {
				if(account.getMail().endsWith("wo.cn") || account.getMail().endsWith("wo.com.cn")){
					return true;
				}
			}
		}
		return false;
	}
	
	 /**
	  * Stored as a JSON object string under "pushMailMap"; a missing or empty value gives an empty
	  * map. A parse error or a non-Integer value stops the loop and returns the entries read so
	  * far.
	  */
	 public Map<String, Integer> getPushMailMap() {
			Map<String, Integer> tmpMap = new HashMap<String, Integer>();

			try {
				String json=WoMailApplication.getInstance().getDefaultPreferences().getString("pushMailMap", "");
		        if (TextUtils.isEmpty(json)) {
		            return tmpMap;
		        }
				 JSONObject jsonObject = new JSONObject(json);
		        if (jsonObject != null) {
		            Iterator<String> it = jsonObject.keys();
		            while (it.hasNext()) {
		                String key = String.valueOf(it.next());
		                Integer value = (Integer) jsonObject.get(key);
		                tmpMap.put(key, value);
		            }
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return tmpMap;
	    }
	 
	 public void setPushMailMap(Map<String, Integer> map) {
		 if(map != null){
		  JSONObject jsonObject = new JSONObject(map);
		  WoMailApplication.getInstance().getDefaultPreferences().edit().putString("pushMailMap", jsonObject.toString()).commit();
	}
	 }
	 
	 /**
	  * Works on a freshly loaded copy and does not save it; callers must pass the result to
	  * setPushMailMap to persist the removal.
	  */
	 public Map<String, Integer> removePushMail(String mail){
			Map<String, Integer> map = WoMailApplication.getInstance().getPushMailMap();
			Set<Map.Entry<String, Integer>> set = map.entrySet();
			Iterator<Map.Entry<String, Integer>> it = set.iterator();
			while(it.hasNext()){
				Map.Entry<String, Integer> entry = it.next();
				String key = entry.getKey();
				if(key.equals(mail)){
					it.remove();
				}
			}
			return map;
	 }
	
		public void saveBooleanMap(Map<String, Boolean> map,String key) {
			 if(map != null){
			  JSONObject jsonObject = new JSONObject(map);
			  WoMailApplication.getInstance().getDefaultPreferences().edit().putString(key, jsonObject.toString()).commit();
		}
		 }
		
		
		/**
		 * Same storage scheme as getPushMailMap but with Boolean values under a caller-chosen key.
		 */
		public Map<String, Boolean> loadBooleanMap(String mapKey) {
			Map<String, Boolean> tmpMap = new HashMap<String, Boolean>();

			try {
				String json=WoMailApplication.getInstance().getDefaultPreferences().getString(mapKey, "");
		        if (TextUtils.isEmpty(json)) {
		            return tmpMap;
		        }
				 JSONObject jsonObject = new JSONObject(json);
		        if (jsonObject != null) {
		            Iterator<String> it = jsonObject.keys();
		            while (it.hasNext()) {
		                String key = String.valueOf(it.next());
		                Boolean value = (Boolean) jsonObject.get(key);
		                tmpMap.put(key, value);
		            }
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return tmpMap;
	    }
	 
	/** The account page's alias switch of an account (kept in the "switchState" map). */
	public boolean getSwitchState(String account) {
		// An account absent from the map reads as off.
		Boolean on = loadBooleanMap("switchState").get(account);
		return on != null && on;
	}

	public void setSwitchState(String account, boolean on) {
		// Loads, updates and saves the whole map, so two concurrent setters can overwrite each
		// other's change.
		Map<String, Boolean> map = loadBooleanMap("switchState");
		map.put(account, on);
		saveBooleanMap(map, "switchState");
	}

	 /**
	  * Like removePushMail, the result is not saved; persist it with saveBooleanMap under the same
	  * key.
	  */
	 public Map<String, Boolean> removeFromBooleanMap(String uuid,String mapKey){
			Map<String, Boolean> map = WoMailApplication.getInstance().loadBooleanMap(mapKey);
			if(map != null){
			Set<Map.Entry<String, Boolean>> set = map.entrySet();
			Iterator<Map.Entry<String, Boolean>> it = set.iterator();
			while(it.hasNext()){
				Map.Entry<String, Boolean> entry = it.next();
				String key = entry.getKey();
				if(key.equals(uuid)){
					it.remove();
				}
			}
			}
			return map;
	 }
	
	/**
	 * Wraps the engine account's address and uuid and passes the result code to the login
	 * business's error path; a null account is ignored.
	 */
	public void addAccount(int result,Account account){
		if(account != null){
			AddAccoutMode mode = new AddAccoutMode();
			mode.setMail(account.getEmail());
			mode.setUuid(account.getUuid());
			AccountLoginBusiness.getInstance().onLoginError(result, mode);
		}
	}
	
    /**
     * Start timer for delayed job
     */
    public static void startBackgroundTask() {
    	// Each call starts a new thread.
    	new DelayedStopThread().start();
    }

    public static void startSecondaryBackgroundTask() {
    	new LongDelayedStopThread().start();
    }
    
    /**
     * 账户相关信息
     *
     */
    class AccountInfo2 {
        private String name;
        private String accountType;

        public String getName2() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAccountType2() {
            return accountType;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        @Override
        public String toString() {
            return "AccountInfo [name=" + name
                    + ", accountType=" + accountType
                    + ", getName()=" + getName2()
                    + ", getAccountType()=" + getAccountType2()
                    + "]";
        }

    }

}
