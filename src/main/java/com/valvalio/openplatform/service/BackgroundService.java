/*
 * Long-running background Service that brings the push channel up. onStartCommand is guarded by
 * the static startflag and spawns one worker thread. That thread takes the control parameters from
 * SharedPreferences, or from the server when none are stored. When they are present it logs in
 * through XmppService and schedules a parameter refresh with freshParam, then calls beat.
 * onDestroy checks whether Wi-Fi or mobile data is really connected and, if so, broadcasts a fixed
 * action string. onCreate only records a Context in a static field.
 */
package com.valvalio.openplatform.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.valvalio.openplatform.entity.ControlParam;
import com.valvalio.openplatform.utils.LogUtil;

public class BackgroundService extends Service {
	/**
	 * Static, so it outlives service instances; set from getApplicationContext, with a fallback to
	 * a package context built from a stored package name.
	 */
	private static Context mContext;
	/**
	 * Package-visible static guard, true while a start is running or has succeeded, so repeated
	 * onStartCommand calls spawn no extra worker threads; the worker sets it back to false when no
	 * parameters could be obtained, so the next start tries again.
	 */
	static boolean startflag = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		LogUtil.showLog("BackgroundService","onCreate()","push service create");
		super.onCreate();
		mContext = getApplicationContext();
		// Fallback used only when no application context came back: it reads the package name
		// saved under ServiceExistPackageName and builds a context for it; if that name is unknown
		// the exception is printed and mContext stays null.
		if (null == mContext) {
			try {
				SharedPreferences preferences = getSharedPreferences(ControlParamService.PUSH_CONFIG, MODE_MULTI_PROCESS);				
				String pkgName = preferences.getString("ServiceExistPackageName", "");
				mContext = createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("BackgroundService", "----------onDestroy--------------");
		//联网状态判断
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();   
        NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
        
        boolean isOnLine = false;
        // Only an active, available network is examined; with none, no broadcast is sent.
        if(activeNetwork!=null&&activeNetwork.isAvailable()){
        	int type = activeNetwork.getType();
        	/**wifi连接**/
        	if(type==ConnectivityManager.TYPE_WIFI){
        		WifiManager wifiManager =(WifiManager)getSystemService(WIFI_SERVICE);
        		// Wi-Fi counts as online only when getWifiState returns exactly 3; any other state
        		// leaves isOnLine false.
        		if(wifiManager.getWifiState()==3){
        			isOnLine=true;
        		}else{
        			isOnLine=false;
        		}
        	}else if(type==ConnectivityManager.TYPE_MOBILE){
        		TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
        		// Mobile data counts as online only when getDataState returns exactly 2.
        		if(telephonyManager.getDataState()==2){
        			isOnLine=true;
        		}else{
        			isOnLine=false;
        		}
        	}
        	// Network types other than Wi-Fi and mobile leave isOnLine false, so nothing is
        	// broadcast for them.
        	if(isOnLine){
        		LogUtil.showLog("WoPushPlatformManager","start()","网络可用，自动重启");
        		Intent intent=new Intent("push.mail.com.cn.destory");//定义广播意图
				sendBroadcast(intent);//发送广播
        	}
        }
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.showLog("BackgroundService","onCreate()","push service start");
		LogUtil.showLog("BackgroundService","onStartCommand(Intent,int,int)","-------[startflag]-["+startflag+"]------");
		if (!startflag) {
			startflag = true;

			final ControlParamService controlParamService = new ControlParamService(getApplicationContext());
			/** 异步启动通道 **/
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean serverSuccess = false;
					// Stored parameters are used as they are; the server is asked only when
					// getControlParam returns null, meaning a field is missing or nextTime is 0.
					ControlParam controlParam = controlParamService.getControlParam();
					if (controlParam == null) {
						LogUtil.showLog("BackgroundService","onStartCommand(Intent,int,int)","backgroud service controlParam is not exsit");
						serverSuccess = controlParamService.requestParam();
						controlParam = controlParamService.getControlParam();
					}else{
						LogUtil.showLog("BackgroundService","onStartCommand(Intent,int,int)","backgroud service controlParam is exsit");
						serverSuccess = true;
					}
					XmppService xmppService = ServiceFactory.getXmppServiceIntance(BackgroundService.this);
					// serverSuccess alone is not enough, because requestParam returns true
					// whenever the server replied, even with a non-zero res_code, so controlParam
					// is checked for null as well.
					if (serverSuccess && controlParam != null) {
						LogUtil.showLog("BackgroundService","onStartCommand(Intent,int,int)","service tell client open");
						try {
							boolean flag = xmppService.login();
							if(flag==false){
								LogUtil.showLog("BackgroundService","onStartCommand(Intent,int,int)","background login fail check server service");
							}
						} catch (Exception e) {
							System.out.println(e.toString());
							e.printStackTrace();
						}
						// Schedules one RefreshConfigParamTask after nextTime seconds; that task
						// then keeps rescheduling itself.
						controlParamService.freshParam(controlParam.getNextTime());
						startflag = true;
					} else {
						startflag = false;
					}
					try {
						// beat is called whether or not login was attempted; its exceptions are
						// only printed.
						xmppService.beat();
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			}).start();
		}
		// START_STICKY asks the system to recreate the service after it is killed; because
		// startflag is static, a surviving process still blocks a second worker.
		return START_STICKY;
	}
}
