package com.jalnovia.smsmail.mobile.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jalnovia.common.Contants_key;
import com.jalnovia.db.ConfigException;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.db.ImsiConfig;

public class A1_InitConfigService extends Service{

	String action;
	public int startId;
	String returnValue = null;
	String authorityKey="authoity";
	String activationState = null;
	String activationKey = "activation";
	int result=1;
	
	/**
	 * 这个方法是 智能手机定义的 必须是实现
	 */
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		ServiceUtilApplication myApp =  ((ServiceUtilApplication)(this.getApplication()));
		Log.i("eee", "AI backUI isFirst::::"+myApp.getBooleanPref(getApplicationContext(), myApp.isFirstKey));
		Log.i("eee", "AI backUI changeSIM::::"+myApp.getBooleanPref(getApplicationContext(), myApp.changeSimKey));
			
		if(action!=null&&!action.equals("")){
			Intent intent = new Intent(action);
			Bundle bundle = new Bundle();
			bundle.putString(authorityKey, returnValue);
			bundle.putString(activationKey, activationState);
			bundle.putBoolean("isFirst", myApp.getBooleanPref(getApplicationContext(), myApp.isFirstKey));
			bundle.putBoolean("changeSIM", myApp.getBooleanPref(getApplicationContext(), myApp.changeSimKey));
			bundle.putInt("isOK", result);
			intent.putExtras(bundle);
			sendBroadcast(intent);
		}
		
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent,int startId) {
		result =1;
		ConfigManager mdb = ((ServiceUtilApplication)(this.getApplication())).getMdbHelper();

		ServiceUtilApplication myApp =  ((ServiceUtilApplication)(this.getApplication()));
		myApp.resetPreferences();
		action=intent.getAction();

		Bundle bundle = intent.getExtras();
		returnValue = bundle.getString(authorityKey);
		activationState = bundle.getString(activationKey);

		Log.i("eee", "returnV::::"+returnValue);
		Log.i("eee", "isActivation::::"+activationState);

		if(activationState==null)
		{
			activationState="0";
		}

		this.startId = startId;
		Log.d("eee", "returnBRID::::"+action);
		String info[] = new String[6];
		TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE); //取出相关系统服务
		String roster_number1=telephonyManager.getLine1Number();
		if(roster_number1!=null){
			Log.i("eee", "application.add_slef::::"+roster_number1);
			roster_number1 = roster_number1+"@wo.com.cn";
			myApp.saveStringPref(this.getApplicationContext(), myApp.addSelfKey, roster_number1);
		}	
		
		info[0] = telephonyManager.getDeviceId(); //getDeviceId()是设备ID号, imei等国际移动设备识别码(served for GSM)
		
		
		info[1] = telephonyManager.getSubscriberId();//获取手机用户的imsi等国际移动用户识别码,是sim卡的唯一标识
		
			info[2] = android.os.Build.MANUFACTURER;//获取设备的品牌厂商
			Log.d("main", "manufacture===="+android.os.Build.MANUFACTURER);
			
			info[3] = android.os.Build.MODEL;//获取设备的型号
			Log.d("main", "model===="+android.os.Build.MODEL);
			
			
			info[5] = "android"+android.os.Build.VERSION.RELEASE;//获取设备的版本
			Log.d("main", "VERSION===="+android.os.Build.VERSION.RELEASE);
			
			try {
				info[4] = String.valueOf(this.getApplication().getPackageManager().getPackageInfo(this.getApplication().getPackageName(), 0).versionCode)+".a";
			} catch (PackageManager.NameNotFoundException e) {
				info[4] = "260"+".a";
				e.printStackTrace();
			}
			
		Contants_key.userAgent = "AIPushmail"+" "+info[4];  //user-agent
		
		Log.i("eee", "versionCode:::"+info[4]);
			
		Log.i("eee", "mdb::::"+mdb.isInitialized());
		if(!mdb.isInitialized()){
			mdb.setInitialized(true);
			Log.i("eee", "qqqqqqqqqqq");
			myApp.saveBooleanPref(this.getApplicationContext(), myApp.isFirstKey, true);
			Log.i("eee", "wwwwwwwwwwwwwwwwwww");
		}
		if(myApp.isAirplaneModeOn()||!myApp.isSimReady()){
			mdb.close();
			stopSelf();
		}else{
			try {
				ImsiConfig imsiConfig = mdb.getImsiConfig();
				String imsi_code=imsiConfig.getImsi();
				if(imsi_code!=null){
					Log.d("eee", "oldImsi======="+imsi_code+"   info[1]==== "+info[1]+"   boolean==== "+imsi_code.equals(info[1]));
				}
				if(imsi_code!=null&&!"".equals(imsi_code)&&!imsi_code.equals(info[1])){
					myApp.saveBooleanPref(this.getApplicationContext(), myApp.changeSimKey, true);
				}else if(imsi_code!=null&&!"".equals(imsi_code)&&imsi_code.equals(info[1])){
					myApp.saveBooleanPref(this.getApplicationContext(), myApp.changeSimKey, false);
				}
				Log.d("main", "changeSIM==="+myApp.getBooleanPref(this.getApplicationContext(), myApp.changeSimKey));
				if(imsi_code==null||imsi_code.equals("")){
					Log.d("eee", " enter true");
					myApp.saveBooleanPref(this.getApplicationContext(), myApp.isFirstKey, true);
					myApp.saveBooleanPref(this.getApplicationContext(), myApp.changeSimKey, false);
				}
				if(((ServiceUtilApplication)this.getApplication()).getBooleanPref(this.getBaseContext(), myApp.isFirstKey)||activationState.equals("1")){
					ImsiConfig config = mdb.getImsiConfig();
					config.setImsi(info[1]);
					myApp.saveBooleanPref(this.getApplicationContext(), myApp.changeSimKey, false);
					String info_2= info[2];
					info_2 =info_2.replaceAll("/", "_");
					String info_3= info[3];
					info_3 =info_3.replaceAll("/", "_");
					String info_4= info[4];
					info_4 =info_4.replaceAll("/", "_");
					String info_5= info[5];
					info_5 =info_5.replaceAll("/", "_");
					String vendor="\""+info_2+"/"+info_3+"/"+info_5+"/"+info_4+"\"";
					config.setVendor(vendor);
					mdb.saveImsiConfig(config);
					StringBuffer text = new StringBuffer(30);
					text.append("ZZC").append('#');
					for(int i = 0, N = info.length; i < N; i++) {
						if(info[i] == null) {
							result=0;
							mdb.close();
							this.stopSelf();
							return;
						}

						text.append(info[i].replaceAll("/", "_"));
						if(i < N - 1) text.append('/');
					}
					
					((ServiceUtilApplication)this.getApplication()).saveStringPref(this.getBaseContext(), "sms_zc", text.toString());
					((ServiceUtilApplication)this.getApplication()).sendSms(this.getApplicationContext(), mdb.getImsiConfig().getSmsGatewayNumber(), text.toString());
					Log.d("main", "sms content ====="+text.toString());
				}
			} catch (ConfigException e) {
				result=0;
				Log.e("eee", "AI erro:::"+e.getMessage());
				e.printStackTrace();
			}
			mdb.close();
			stopSelf();
		}
		super.onStart(intent, startId);
	}
	
	

}
