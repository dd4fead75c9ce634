package com.jalnovia.smsmail.mobile.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.db.ConfigException;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.db.ImsiConfig;
import com.jalnovia.uimap.UiMapManager;

import java.io.File;
import java.util.Calendar;

public class ServiceUtilApplication
  extends Application
  implements java.lang.Thread.UncaughtExceptionHandler
{
	MediaPlayer mediaPlayer;
	public String emptyValue = "";
	public String blankValue = "";
//SharedPreferences
	public String connectKey = "connect";
	public String authTypeKey = "authtype";
	public String authMsgKey = "authMsg";
	public String sendKey = "send";
	public String receiveKey = "receive";
	public String attachKey = "attach";
	private String prefsName = "isFirst";
	public String addSelfKey = "add_slef";
	public String isFirstKey = "isFirst";
	public String changeSimKey = "changeSIM";
	public String authOkKey = "authOK";
	public String passwordMainKey = "password_main";
	public String passwordMailReceiverKey = "password_mailReceiver";
	public String ringSettingKey = "ringSetting";
	public String vibratorSettingKey = "vibratorSetting";
	
	public String showHideKey = "showHide";
	
	public String smsKey = "sms";
	public String misiKey = "MISI";
	public String fireKey = "fire";
	public String mailReceiverRunningKey = "mailReceiverIsRunging";
	public Uri carriersUri = Uri.parse("content://telephony/carriers");
	public Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
	public String primaryIp = ServerHosts.host("10.199.82.232");
	public String backupIp = ServerHosts.host("203.0.113.98");
	public String ipTestKey = "ip_testKey";
	public String ipTestPrefKey = "ip_test";
	public String ipTestPortKey = "ip_testprot";
	private ConfigManager mdbHelper;
	private UiMapManager uiMap;
	public boolean enabled = false;
	SmsReceiver sentReceiver ;
	SmsReceiver deliveredReceiver;
	
	public int sendFailCount;
	
	private boolean initMediaPlayer() 
	{
		try
		{
			 AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			 if ((audioManager != null) && (
			   (audioManager.isMusicActive()) || 
			   (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) || (audioManager.getMode() != AudioManager.MODE_NORMAL))) {
			    Log.i("eee", "AudioManager state not NORMAL");

			    return Boolean.valueOf(false);
			 }
			 String str = getStringPref(getApplicationContext(), ringSettingKey);
			  Log.i("eee", "initMediaPlayer::::" + str);
			  if (str.equals("-1")) {
			    this.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.mailreceived);
			  } else if (str.equals("-2")) {
					
				  return Boolean.valueOf(false);
			  } else {
			    try
			    {
			      if (str.startsWith("file:///sdcard"))
			    {
						Log.i("eee", "newMailRing is SD path:::" + Uri.parse(str).getPath());
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
						{
							if (new File(Uri.parse(str).getPath()).exists()) {
								this.mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(str));
							} else {
								Log.i("eee", "newMailRing is SD path, But no file");
								this.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.mailreceived);
							}
				        } else {
				          Log.i("eee", "newMailRing is SD path ,But no SD");
				          this.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.mailreceived);
				        }
					} else {
			          this.mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(str));
			      }
			    }
			    catch (Exception e) {
			      this.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.mailreceived);
			    }
			 }
			  this.mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this));
			  this.mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
			  this.mediaPlayer.setOnErrorListener(new MediaErrorListener(this));
			
				
				return Boolean.valueOf(true);
		  } catch (Exception e) {
			  while (true) {
				  Log.i("eee", "initMediaPlayer err:::" + e.getMessage());
				  
				  return Boolean.valueOf(false);
			  }
		  }
	}
	public Intent buildIntent(String action, Bundle extras, int connectCode, int authType, int authMsg)
	{
	    Intent intent = new Intent(action);
	    if (extras == null)
	      extras = new Bundle();
	    extras.putInt(connectKey, connectCode);
	    extras.putInt(authTypeKey, authType);
	    extras.putInt(authMsgKey, authMsg);
	    intent.putExtras(extras);
	    return intent;
	}

	  public void resetPreferences()
	  {
	    saveBooleanPref(getBaseContext(), this.isFirstKey, false);
	    saveBooleanPref(getBaseContext(), this.changeSimKey, false);
	    saveBooleanPref(getBaseContext(), this.authOkKey, false);
	    saveBooleanPref(getBaseContext(), this.mailReceiverRunningKey, false);
	    saveBooleanPref(this, this.showHideKey, true);
	  }
	  public void saveStringPref(Context context, String key, String value)
	  {
	    SharedPreferences.Editor editor = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit();
	    editor.putString(key, value);
	    editor.commit();
	  }

	  public void saveBooleanPref(Context context, String key, boolean value)
	  {
	    SharedPreferences.Editor editor = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit();
	    editor.putBoolean(key, value);
	    editor.commit();
	  }

	  public boolean showErrorToast(int code, boolean showToast)
	  {
	    Object isError = Boolean.valueOf(false);
	    if (code == 2002)
	    {
	     if (showToast)
	    	 Toast.makeText(getApplicationContext(), "没有找到本地文件，您是否已经取走存储卡。", Toast.LENGTH_LONG ).show();
	      Log.i("eee", "Listener.DATABASE_ERROR");
	      isError = Boolean.valueOf(true);
	    }
	    else if (code == 2001)
	    {
	        if (showToast)
	          Toast.makeText(getApplicationContext(), "网络暂时连接不上，请检查您的手机信号是否正常。", Toast.LENGTH_LONG ).show();
	        Log.i("eee", "Listener.SOCKET_ERROR");
	        isError = Boolean.valueOf(true);
	    }
	    else if (code == 1001)
	    {
	        if (showToast)
	          Toast.makeText(getApplicationContext(), "操作错误，请重试！", Toast.LENGTH_LONG ).show();
	        Log.i("eee", "Listener.FAILED_RETURN");
	        isError = Boolean.valueOf(true);
	    }
	    return ((Boolean)isError).booleanValue();
	  }

	  public boolean getBooleanPref(Context context, String key)
	  {
	    return context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).getBoolean(key, false);
	  }

	  public boolean checkNetworkAndShowError(boolean showDialog, Context context)
	  {
		    Object failed = Boolean.valueOf(false);
		    int i = 0;
		    if (isAirplaneModeOn())
		    {
			      i = R.string.airPlaneMode;
			      failed = Boolean.valueOf(true);
			}
		    else if (!isSimReady())
		    {
			      i = R.string.noHaveSIM;
			      failed = Boolean.valueOf(true);
		    }
		    else if (!isCuOperator())
		    {
			      i = R.string.notCU;
			      failed = Boolean.valueOf(true);
		    }
		    else if (!isNetworkConnected())
		    {
			      i = R.string.dateConnectedErro;
			      failed = Boolean.valueOf(true);
		    }
		    if ((((Boolean)failed).booleanValue()) && (showDialog))
		    {
			      new AlertDialog.Builder(context).setTitle("提示").setMessage(i).setPositiveButton("确定", new OkClickListener(this)).show();
		    }
			return ((Boolean)failed).booleanValue();
	  }

	  public int[] findCurrentTimeSlot(String timeSlots)
	  {
	    int[] arrayOfInt = (int[])null;
	    if (getMdbHelper() == null) {
	      return arrayOfInt;
	    }
	    if (timeSlots == null) try {
	      timeSlots = this.mdbHelper.getConfig().getTimeSlots();
	      this.mdbHelper.close();
	    } catch (ConfigException e) {
	      e.printStackTrace();
	      return arrayOfInt;
	    }
	    if ((timeSlots == null) || (timeSlots.equals("")))
	      return arrayOfInt;
	    String[] arrayOfSlots = timeSlots.split(";");
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(System.currentTimeMillis());
	    int i = calendar.get(Calendar.HOUR_OF_DAY);
	    int j = calendar.get(Calendar.MINUTE);
	    Log.i("eee", "nowTime ::::" + i + ":" + j);
	    String str = String.format("%02d:%02d", i, j);
	    for (int k = 0; k < arrayOfSlots.length; k++) {
	      Log.i("eee", ":::::" + arrayOfSlots[k]);
	      String[] arrayOfString = arrayOfSlots[k].split("-");
	      Log.i("eee", ":::::" + arrayOfString[0] + "::::::" + arrayOfString[1]);
	      if (arrayOfString[0].compareTo(arrayOfString[1]) < 0) {
	        if ((str.compareTo(arrayOfString[0]) > 0) && (str.compareTo(arrayOfString[1]) < 0))
	          return new int[] { i, j };
	      } else {
	        // the slot passes midnight: it holds the times after its start and those before its end
	        if ((str.compareTo(arrayOfString[0]) > 0) || (str.compareTo(arrayOfString[1]) < 0))
	          return new int[] { i, j };
	      }
	    }
	    return arrayOfInt;
	  }
	  public synchronized ConfigManager getMdbHelper()
	  {
	    if (getApplicationContext() == null)
	      Log.d("eee", "instanceMDB  context=null");
	    if (this.mdbHelper == null)
	      this.mdbHelper = new ConfigManager(getApplicationContext());
	    this.mdbHelper.close();
	    return this.mdbHelper;
	  }
	  /** The mail database's file, where the mail service's own calls open it. */
  public String getRealTotalPath()
  {
    return getMdbHelper().getPath();
  }
  public String getStringPref(Context context, String key)
	  {
	    return context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).getString(key, "-1");
	  }
	  public String cleanAddressList(String address)
	  {
	    String str = "";
	    if ((address == null) || (address.equals("")))
	      return str;
	    String[] arrayOfString = address.split(",");
	    StringBuffer cleaned = new StringBuffer(arrayOfString.length);
	    for (int i = 0; i < arrayOfString.length; i++) {
	      address = arrayOfString[i];
	      if (address.indexOf(" <") > 0)
	        address = address.split(" <")[0];
	      else {
	          address = address.replaceAll("<", "").replaceAll(">", "").replaceAll(" ", "");
	      }
	      cleaned.append(address);
	      if (i < arrayOfString.length - 1)
	        cleaned.append(",");
	    }
	    return cleaned.toString();
	 }
	  
	   public void sendSms(Context context, String address, String message)
	   {
	     Log.i("eee", "sendSMS_address::::" + address);
	     Log.i("eee", "sendSMS_message::::" + message);
	     Intent sentIntent = new Intent("SMS_SEND_ACTIOIN");
	     Intent deliveredIntent = new Intent("SMS_DELIVERED_ACTION");
	     sentIntent.putExtra("address", address);
	     sentIntent.putExtra("message", message);
	     
	     deliveredIntent.putExtra("address", address);
	     deliveredIntent.putExtra("message", message);
	     
	     PendingIntent sentPendingIntent = PendingIntent.getBroadcast(context, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	     PendingIntent deliveredPendingIntent = PendingIntent.getBroadcast(context, 0, deliveredIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	     
	     SmsManager.getDefault().sendTextMessage(address, null, message, sentPendingIntent, deliveredPendingIntent);
	   }

	   public synchronized UiMapManager getUiMap()
	   {
	     if (getApplicationContext() == null)
	       Log.d("eee", "instanceUIMAP  context=null");
	     if (this.uiMap == null)
	      this.uiMap = new UiMapManager(getApplicationContext());
	     return this.uiMap;
	   }

	  public String getMimeType(String fName)
	  {
	    String fExt = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
	    
	    String str = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fExt);
	    if ((str == null) || (str.length() <= 0))
	      str = "application/" + fExt;
	    return str;
	  }
	  
	  public String getRingSettingPath()
	  {
	    String str = getStringPref(getApplicationContext(), this.ringSettingKey);
	    if ((!str.equals("-1")) && (!str.equals("-2")))
	      if (str.startsWith("file:///sdcard"))
	        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	        {
	          if (!new File(Uri.parse(str).getPath()).exists())
	            str = "-1";
	        }
	        else
	          str = "-1";
	    return str;
	  }

	  public void playNewMailRing()
	  {
	    if (this.mediaPlayer == null) {
	      if (initMediaPlayer())
	      this.mediaPlayer.start();
	    }
	    else if (!this.mediaPlayer.isPlaying())
	    {
	      this.mediaPlayer.release();
	      this.mediaPlayer = null;
	      if (initMediaPlayer())
	      this.mediaPlayer.start();
	    }
	    if (getBooleanPref(getBaseContext(), this.vibratorSettingKey))
	      ((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[] { 100L, 2000L }, -1);
	  }

	  public void stopNewMailRing()
	  {
	    Log.i("eee", "stopNewMailRing----mediaPlayer::" + (mediaPlayer != null));
	    
	    if (this.mediaPlayer != null)
	    {
	      if (this.mediaPlayer.isPlaying())
	        this.mediaPlayer.stop();
	      this.mediaPlayer.release();
	      this.mediaPlayer = null;
	    }
	  }
	  
	  //判断飞行模式
	   public boolean isAirplaneModeOn()
	   {
	       String str = Settings.System.getString(getContentResolver(), Settings.System.AIRPLANE_MODE_ON);
	       Log.e("eee", "airPlane State:::" + str);
	       return str.equals("1");
	  }
	   
	   public boolean isSimReady()
	   {
	     Object ready = false;
	     int i = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
	     Log.e("eee", "SIM State:::" + i);
	     if (i == TelephonyManager.SIM_STATE_READY)
	    	 ready = true;
	      return ((Boolean)ready).booleanValue();
	   }

	   public boolean isCuOperator()
	   {
	     TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	  
	     String str = telephonyManager.getSimOperator();
	     if ((str == null) || ("".equals(str)))
	       return false;
	     Log.e("eee", "SimOperator:::" + str);
	     if (str.endsWith("01"))
	       return true;
	     else
	       return false;
	   }

	   public boolean isNetworkConnected()
	   {
	    Object connected = false;
	     ConnectivityManager connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	     int i;
	     if (networkInfo != null)
	    {
	       i = networkInfo.getType();
	       Log.i("eee", "ConnectivityManager Type:::" + i);
	       if (i == ConnectivityManager.TYPE_WIFI)
	      {
	         WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	         Log.i("eee", "WifiState:::" + wifiManager.getWifiState());
	         if (wifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLED)
	       	 connected = true;
	       }
	       else
	      {
	         if (i == ConnectivityManager.TYPE_MOBILE)
	         {
	           int j = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDataState();
	           Log.e("eee", "DateConnect State:::" + j);
	           if (j == TelephonyManager.DATA_CONNECTED)
	           connected = true;
	         }
	       }
	     }
	      return ((Boolean)connected).booleanValue();
	   }

  public int updateServerIp()
  {
    int i = 0;
    mdbHelper = getMdbHelper();
    try
    {
      ImsiConfig config = this.mdbHelper.getConfig();
      String str1 = config.getServerIp();
      i = getNetworkApnType();
      String str2;
      if (i == 1)
        str2 = this.primaryIp;
      else
        str2 = this.backupIp;
      Toast.makeText(getApplicationContext(), "设置新IP为：" + str2, Toast.LENGTH_SHORT).show();
      Log.d("ServiceUtilApplication", "Service IP is :" + str2);
      
      if (getBooleanPref(getApplicationContext(), this.ipTestKey)) 
      { 
        config.setServerIp(getStringPref(getApplicationContext(), this.ipTestPrefKey));
        config.setServerPort(Integer.parseInt(getStringPref(getApplicationContext(), this.ipTestPortKey)));
        this.mdbHelper.saveConfig(config);
      }
      else if (!str1.equals(str2))
      { 
        config.setServerIp(str2);
        config.setServerPort(143);
        this.mdbHelper.saveConfig(config);
      }
    }
    catch (ConfigException e)
    {
      e.printStackTrace();
    }
    this.mdbHelper.close();
    return i;
  }

  public int getNetworkApnType()
  {
    int i = 0;
    ConnectivityManager connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    if (networkInfo != null)
  {
      int j = networkInfo.getType();
      if (j == ConnectivityManager.TYPE_MOBILE)
    {
        String str = String.valueOf(networkInfo.getExtraInfo()).toLowerCase();
        if (str.indexOf("wap") < 0)
          return 0;
        else
          return 1;
      }
    }
    else
  {
      i = 4;
      Log.i("eee", "can not getActiveNetworkInfo");
    }
    Log.i("eee", "APN isWAP:::" + i);
    return i;
  }
  public boolean isMailReceiverRunning()
  {
    for (ActivityManager.RunningAppProcessInfo processInfo : ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses())
  {
      if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
    {
        Log.e("eee", "XXXXX:::::" + processInfo.processName);
        if (processInfo.processName.equals("com.jalnovia.android")
            && getBooleanPref(getApplicationContext(), this.mailReceiverRunningKey))
          return true;
      }
    }
    return false;

  }
  public boolean hasEnoughSdSpace()
  {
    boolean bool1 = true;
    ConfigManager configManager = getMdbHelper();
    try
  {
      if ((configManager.getConfig().getStoragePath() != null) && (!"".equals(configManager.getConfig().getStoragePath())))
    {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
          File sdRoot = Environment.getExternalStorageDirectory();
          StatFs statFs = new StatFs(sdRoot.getPath());
          int i = statFs.getAvailableBlocks();
          int j = statFs.getBlockSize();
          double d = i * (j / 1024.0);
          Log.d("ServiceUtilApplication", "sd卡剩余内存为：" + statFs.getAvailableBlocks() + " Blocks " + statFs.getBlockSize() + "bytes per block " + " total " + d + "k");
          if (d < 500.0D)
          {
            bool1 = false;
            return bool1;
          }
          else
          {
            bool1 = true;
            return bool1;
          }
        }
        bool1 = true;
        return bool1;
      }
    }
    catch (ConfigException e)
    {
      e.printStackTrace();
    }
    return bool1;
  }
  public boolean isStorageReady()
  {
    boolean bool = true;
    ConfigManager configManager = getMdbHelper();
    Log.i("eee", "SD:::" + Environment.getExternalStorageState());
    try
  {
      if ((configManager.getConfig().getStoragePath() != null) && (!"".equals(configManager.getConfig().getStoragePath())))
    {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
      {
          bool = false;
        }
        else
      {
          File mdbDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "mdb" + File.separator);
          if (!mdbDir.exists())
            bool = false;
        }
      }
      configManager.close();
    }
    catch (ConfigException e)
    {
      configManager.close();
      Log.e("eee", "ServiceUtilApplication.getStorageState()::::" + e.getMessage());
      bool = false;
    }
    Log.i("eee", "storageState:::" + bool);
    return bool;
  }
  @Override
  public void onCreate()
  {
	    Log.i("eee", "ServiceUtil::onCreate ");
	    super.onCreate();
	    getMdbHelper();
	    getUiMap();
	    Intent intent = new Intent(this,Send_Receive_MailService.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startService(intent);
	    IntentFilter sendfilter = new IntentFilter("SMS_SEND_ACTIOIN");
	    sentReceiver = new SmsReceiver(this);
	    registerReceiver(sentReceiver, sendfilter);
	     
	    IntentFilter recfilter = new IntentFilter("SMS_DELIVERED_ACTION");
	    deliveredReceiver = new SmsReceiver(this);
	    registerReceiver(deliveredReceiver, recfilter);

	    IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
	    mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
	    mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
	    mediaFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
	    mediaFilter.addDataScheme("file");
	  }
  @Override
  public void onTerminate()
  {
    Log.i("eee", "ServiceUtil::onTerminate ");
    unregisterReceiver(this.sentReceiver);
    unregisterReceiver(this.deliveredReceiver);      
    super.onTerminate();
  }

  public void resetRingSettings()
  {
    saveStringPref(this, this.ringSettingKey, "-1");
    saveBooleanPref(this, this.vibratorSettingKey, false);
  }

public boolean isShowHideEnabled() {
	return getBooleanPref(this, showHideKey);
}

    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
   Log.e("eee", "eeeeeeeeeeeeeeeeeeeeeeee");
    }

	static class SmsReceiver extends BroadcastReceiver {

		final ServiceUtilApplication application;

		SmsReceiver(ServiceUtilApplication application){
			this.application = application;
		}
		@Override
		public void onReceive(Context context, Intent intent) 
	    {
	    	switch(getResultCode())
	    	{
	    	case Activity.RESULT_OK:
	    		application.sendFailCount = 0;
	    		break;
	    	case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
	    		application.sendFailCount++;
	    		Log.e("eee", "sendSMS Error：：：："+application.sendFailCount);
	    		  String address = intent.getStringExtra("address");
				   
		      	  String message = intent.getStringExtra("message");
		      	if(null != address && null != message && application.sendFailCount<4){
	    		application.sendSms(application.getBaseContext(), address, message);
		      	}
	    		break;
	    	}
	    }
	}
}
