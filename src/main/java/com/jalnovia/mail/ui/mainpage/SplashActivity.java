/*
 * Startup screen that prepares the app and then moves on after a delay. onCreate shows a
 * downloaded start image when one is present, starts the core service and databases, sends a start
 * record and looks up the phone number over HTTP. It then refreshes and auto-logs in all accounts,
 * caches the current user, stores device identifiers and finally schedules SplashNavigationTask
 * two seconds later. HTTP replies go to handler objects held in fields. The activity's
 * SplashHandler is in the shared handler registry only between onResume and onPause.
 */
package com.jalnovia.mail.ui.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.wo.mail.framework.core.CoreEngine;
import cn.wo.mail.framework.core.CoreService;
import cn.wo.mail.framework.core.config.Config;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.business.config.ServiceRegistry;
import com.jalnovia.mail.business.config2.ApiRequestFactory;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.PhoneInfoHelper;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.core.util.ValidationUtil;
import com.jalnovia.mail.ui.guide.GuideActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.oauth2.database.OAuthInitializer;
import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SplashActivity extends Activity 
{
	protected static final String TAG = "SplashActivity";

	private Thread thread;
	private LinearLayout layout;
	/**
	 * Runs this activity's posted work, including the delayed navigation task, and is the object
	 * added to the shared registry while the screen is resumed.
	 */
	private Handler handler = new SplashHandler(this);
	// Kept while their requests run: the HTTP client holds reply handlers only weakly.
	private SplashUnicomPhoneHandler phoneHandler;
	private LogUploadHandler logUploadHandler;
	

	public static int splashDelay = 3000;// 延时时间

	/**
	 * Returns true after starting the gesture login screen, which happens only when the gesture
	 * lock is on and a gesture is stored. Otherwise it returns false and starts nothing.
	 */
	final boolean checkGestureLock() {
		boolean isOn = MailAccountService.getInstance().isGesturePasswordOn(this.getApplicationContext());
		String gesture = SharedPreferencesHelper.getString2(this.getApplicationContext(), "gesture_password", "gesture_password_key");
		if (isOn && !TextUtils.isEmpty(gesture)) {
			GuideActivity.startGestureLogin(this);
			return true;
		}
		return false;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/**
		 * 隐藏状态条
		 */
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.spalsh_page);
		layout=(LinearLayout)findViewById(R.id.layout_spalsh_activity);
		System.out.println("devlog SplashActivity onCreate");
		// Created only for its constructor; the instance isn't kept.
		new OAuthInitializer(getApplicationContext());

		//开机动画
		String startAnimPicPath = WoMailApplication.getInstance().getFilesDir()+"/start_anmiation.png";
		final File f = new File(startAnimPicPath);
		// The custom start image is used only when the file exists and the stored
		// updateStartAnimation value isn't "empty", so writing "empty" turns it off while the file
		// stays.
		if (!"empty".equals(WoMailApplication.getPrefs().getString("updateStartAnimation",""))&&f.exists()) {
			final ImageView startAnim = (ImageView)findViewById(R.id.dynamicsplash);
			Bitmap bmp = BitmapFactory.decodeFile(startAnimPicPath);
			startAnim.setImageBitmap(bmp);
		}
		
		// Runs before the calls below, so the core service, the common account database and the
		// dialog and statistics helpers are ready when accounts are refreshed.
		initService();

		reportStartInfo();
		checkPhoneNumber();
		
		AccountAuthManager manager = AccountAuthManager.getInstance();
		manager.refreshAllAccounts(this);
		manager.autoLoginAll();

		MailAccountService manager2 = MailAccountService.getInstance();
		manager2.cacheWoUser(manager2.getCurrentMail());

		// The flag is written only while the entry count is 0 or 1. For those values the check
		// below is always true, so the flag is set to true, and from a count of 2 on it is left
		// unchanged.
		int enter_main_count_ = WoMailApplication.getPrefs().getInt("key_enter_main_count_", 0);
		if(enter_main_count_ < 2)
		{
			boolean enter_main_count_state = (enter_main_count_ <= 1? true:false);
			WoMailApplication.getPrefs().edit() .putBoolean("key_is_splash_start_", enter_main_count_state).apply();
		}

		saveDeviceInfo();

		// Scheduled last, after every setup call above has been started.
		startDelayed();
   
    }



	/**
	 * Static, so it needs no activity. The device and subscriber ids are stored only when
	 * non-empty, so an empty read keeps an earlier value. The phone number is always written, as
	 * an empty string when unknown.
	 */
	public static void saveDeviceInfo()
	{
		PhoneInfoHelper phoneInfo = new PhoneInfoHelper(WoMailApplication.getInstance());

		String imei = phoneInfo.getDeviceId();
		if (!TextUtils.isEmpty(imei)) {
			WoMailApplication.getPrefs().edit().putString("LoginImei", imei).apply();
		}

		String imsi = phoneInfo.getSubscriberId();
		if (!TextUtils.isEmpty(imsi)) {
			WoMailApplication.getPrefs().edit().putString("LoginImsi", imsi).apply();
		}

		String tokenPhone = phoneInfo.getNativePhoneNumber();
		tokenPhone = TextUtils.isEmpty(tokenPhone) ? "" : tokenPhone;
		WoMailApplication.getPrefs().edit().putString("LoginTokenPhone", tokenPhone).apply();
	}
	private void startDelayed() {
		// Navigation runs on this activity's handler after 2000 ms.
		handler.postDelayed(new SplashNavigationTask(this), 2000L);
	}
	
	
	private void checkPhoneNumber() {
		PhoneInfoHelper sim = new PhoneInfoHelper(WoMailApplication.getInstance());
		String phoneNum = sim.getNativePhoneNumber();
		String imsi = sim.getSubscriberId();
		NetworkUtils.logDebug(true, TAG + " phoneNum =" + phoneNum);
		NetworkUtils.logDebug(true, TAG + " DeviceUtil.CheckPhoneNum =" + ValidationUtil.checkPhoneNumber(phoneNum));
		NetworkUtils.logDebug(true, TAG + " sim.isLianTong() =" + sim.isChinaUnicomSim());

		// There are three outcomes. A number that passes validation (result 0) on a matching SIM
		// becomes the default text at once. A matching SIM without a valid number sends its
		// encrypted IMSI, with "-" appended, to the server and leaves the answer to
		// SplashUnicomPhoneHandler. Any other SIM does nothing.
		if ((ValidationUtil.checkPhoneNumber(phoneNum) == 0) && sim.isChinaUnicomSim()) {
			WoMailApplication.defaultText = phoneNum;
		} else if (sim.isChinaUnicomSim()) {
			NetworkUtils.logDebug(true, TAG + " checkUncomPhoneNum imsi=" + imsi);
			String encryptImsi = CryptoUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", imsi) + "-";
			AsyncHttpClient client = new AsyncHttpClient();
			JSONObject object = new JSONObject();
			try {
				object.put("imsi", encryptImsi);
				NetworkUtils.logDebug(true, TAG + " checkUncomPhoneNum object = " + object.toString());
				StringEntity entity = new StringEntity(object.toString());
				phoneHandler = new SplashUnicomPhoneHandler(this);
				client.post(this, ServerUrls.mailServerUrl + "/aiwmServPortal/rest/client/getmobileinfobyimsi", entity, "text/plain", phoneHandler);
			} catch (Exception e) {
				// A failure while building the request is logged and the lookup is dropped,
				// leaving phoneHandler unset.
				e.printStackTrace();
				return;
			}
		}
	}
	
	private void reportStartInfo() {
	       AsyncHttpClient client = new AsyncHttpClient();
	        JSONObject object = new JSONObject();
    	        try {
    	        	// The record is built by hand. JSONObject.quote escapes and quotes each string
    	        	// value, while the time is a bare number and code is the fixed string first.
    	        	String loginfo = "{\"phonenum\":" + JSONObject.quote(WoMailApplication.getInstance().getCurrentMailAddress()) + "," +
    	        			"\"imeicode\":" + JSONObject.quote((new PhoneInfoHelper(this)).getDeviceId()) + "," +
    	        			"\"imsicode\":" + JSONObject.quote((new PhoneInfoHelper(this)).getSubscriberId()) + "," + 
    	        			"\"time\":" +String.valueOf(System.currentTimeMillis()) + "," +
    	        			"\"code\":" + "\"" + "first\"}";
    	        	// The whole record is URL-encoded in UTF-8 and placed as one string field in
    	        	// the outer JSON, which is sent as the form body logInfo= followed by that
    	        	// JSON.
    	        	loginfo = URLEncoder.encode(loginfo,"UTF-8");
    	            object.put("appkey", "APP_KEY_PLACEHOLDER");
    	            object.put("loginfo", loginfo);
    	            StringEntity entity = new StringEntity("logInfo="+object.toString());
                    logUploadHandler = new LogUploadHandler(this);
                    client.post(this, ServerHosts.url("http://203.0.113.10:9080/ssogw/start.jsp"), entity,"application/x-www-form-urlencoded", logUploadHandler);
    	        } catch (Exception e) {
    	            e.printStackTrace();
    	            return;
    	        }

	}
	@Override
    protected void onStop() 
	{
	    super.onStop();
	    if(null!=thread)
	    {
	    	thread=null;
	    }
	}

		private void initService()
		{
			// The service setup runs only when CoreService isn't already running, so a second
			// launch doesn't register the services again or restart the service. The database open
			// and helper setup below run every time.
			if (!CoreService.isRunning()) 
			{
				Config.setDebugEnabled(false);
				ServiceRegistry.init();
				ApiRequestFactory.install();
				Intent serviceIntent = new Intent(this, CoreService.class);
				startService(serviceIntent);
			}
			/*加载数据库*/
			WoMailApplication.getInstance().openAccountDatabase("common");

			DialogUtils.init(getApplicationContext());
			
			SplashActivity.this.initCoreCommands();

			StatisticsHelper.initAsync(getApplicationContext());
		}
		
		private void initCoreCommands() 
		{
			CoreEngine engine = CoreEngine.getInstance();
			engine.getTaskSender().send(20486, null);
		}

	@Override
	protected void onResume() {
		super.onResume();
		// Added on resume and removed on pause, so the shared registry reaches this handler only
		// while the screen is in front.
		com.jalnovia.mail.ui.common.ActivityStateRegistry.handlerRegistry.addListener(handler);
		System.out.println("devlog SplashActivity onResume");
	}

	@Override
	protected void onPause() {
		com.jalnovia.mail.ui.common.ActivityStateRegistry.handlerRegistry.removeListener(handler);
		super.onPause();
	}
}
