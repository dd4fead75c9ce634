/*
 * Application-wide helper shared by the mail service and its screens. It keeps settings in one
 * private SharedPreferences file and checks phone state: airplane mode, SIM, operator, data
 * connection and SD card. It also picks and saves the server IP and port by APN type, plays the
 * new-mail ring with optional vibration, and sends SMS with resends. On creation it builds the
 * lazily shared ConfigManager and UiMapManager and starts Send_Receive_MailService. It then
 * registers two SmsReceivers for the broadcast actions that sendSms attaches to its pending
 * intents. Failed sends are counted in sendFailCount, which SmsReceiver resets on success and uses
 * to cap resends.
 */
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
	/**
	 * Current ring player, or null when none is prepared; playNewMailRing rebuilds it and
	 * stopNewMailRing releases and clears it.
	 */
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
	/**
	 * Name of the single private preferences file that every get and save helper here uses; unset
	 * booleans read as false and unset strings as "-1".
	 */
	private String prefsName = "isFirst";
	public String addSelfKey = "add_slef";
	public String isFirstKey = "isFirst";
	public String changeSimKey = "changeSIM";
	public String authOkKey = "authOK";
	public String passwordMainKey = "password_main";
	public String passwordMailReceiverKey = "password_mailReceiver";
	/**
	 * Ring setting value: "-1" (also the unset default) plays the bundled mailreceived sound, "-2"
	 * turns the ring off, and anything else is treated as a sound URI.
	 */
	public String ringSettingKey = "ringSetting";
	public String vibratorSettingKey = "vibratorSetting";
	
	public String showHideKey = "showHide";
	
	public String smsKey = "sms";
	public String misiKey = "MISI";
	public String fireKey = "fire";
	public String mailReceiverRunningKey = "mailReceiverIsRunging";
	public Uri carriersUri = Uri.parse("content://telephony/carriers");
	public Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
	/**
	 * Chosen by updateServerIp when getNetworkApnType returns 1; backupIp is used for every other
	 * type.
	 */
	public String primaryIp = ServerHosts.host("10.199.82.232");
	public String backupIp = ServerHosts.host("203.0.113.98");
	/**
	 * When the boolean at ipTestKey is true, updateServerIp takes the IP and port from the strings
	 * at ipTestPrefKey and ipTestPortKey instead.
	 */
	public String ipTestKey = "ip_testKey";
	public String ipTestPrefKey = "ip_test";
	public String ipTestPortKey = "ip_testprot";
	private ConfigManager mdbHelper;
	private UiMapManager uiMap;
	public boolean enabled = false;
	SmsReceiver sentReceiver ;
	SmsReceiver deliveredReceiver;
	
	/**
	 * Consecutive SMS send failures; SmsReceiver resets it to 0 on success and stops resending
	 * once it reaches 4.
	 */
	public int sendFailCount;
	
	/**
	 * Builds mediaPlayer from the ring setting and returns true only when it can be started. It
	 * returns false without building a player in these cases: music is playing, the ringer is
	 * silent or vibrate-only, the audio mode is not normal (as during a call), or the setting is
	 * "-2".
	 */
	private boolean initMediaPlayer() 
	{
		try
		{
			 AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			 if ((audioManager != null) && (
			   (audioManager.isMusicActive()) || 
			   (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) || (audioManager.getMode() != AudioManager.MODE_NORMAL))) {
			    Log.i("eee", "AudioManager state not NORMAL");

			    return false;
			 }
			 String ringSetting = getStringPref(getApplicationContext(), ringSettingKey);
			  Log.i("eee", "initMediaPlayer::::" + ringSetting);
			  if (ringSetting.equals("-1")) {
			    this.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.mailreceived);
			  } else if (ringSetting.equals("-2")) {
					
				  return false;
			  } else {
			    try
			    {
			      // An SD-card URI falls back to the bundled sound when the card is not mounted or
			      // the file is gone, so a removed card does not silence the ring.
			      if (ringSetting.startsWith("file:///sdcard"))
			    {
						Log.i("eee", "newMailRing is SD path:::" + Uri.parse(ringSetting).getPath());
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
						{
							if (new File(Uri.parse(ringSetting).getPath()).exists()) {
								this.mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(ringSetting));
							} else {
								Log.i("eee", "newMailRing is SD path, But no file");
								this.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.mailreceived);
							}
				        } else {
				          Log.i("eee", "newMailRing is SD path ,But no SD");
				          this.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.mailreceived);
				        }
					} else {
			          this.mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(ringSetting));
			      }
			    }
			    catch (Exception e) {
			      // Any failure while building from the URI also falls back to the bundled sound.
			      this.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.mailreceived);
			    }
			 }
			  // If MediaPlayer.create returned null, these calls throw and the outer catch returns
			  // false.
			  this.mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this));
			  this.mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
			  this.mediaPlayer.setOnErrorListener(new MediaErrorListener(this));
			
				
				return true;
		  } catch (Exception e) {
			  while (true) {
				  Log.i("eee", "initMediaPlayer err:::" + e.getMessage());
				  
				  return false;
			  }
		  }
	}
	/**
	 * Puts the three codes into extras under connectKey, authTypeKey and authMsgKey; a passed
	 * Bundle is changed in place, and null gets a fresh one.
	 */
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

	  /**
	   * Clears the first-run, SIM-change, auth and receiver-running flags and turns showHide back
	   * on; every write lands in the same prefsName file whichever context is passed.
	   */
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
	    // commit() writes synchronously, so a read right after this call sees the new value.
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

	  /**
	   * Returns true and logs for the three known codes 2002, 2001 and 1001 (logged as database,
	   * socket and failed-return errors), toasting only if showToast; any other code returns
	   * false.
	   */
	  public boolean showErrorToast(int code, boolean showToast)
	  {
	    boolean isError = false;
	    if (code == 2002)
	    {
	     if (showToast)
	    	 Toast.makeText(getApplicationContext(), "没有找到本地文件，您是否已经取走存储卡。", Toast.LENGTH_LONG ).show();
	      Log.i("eee", "Listener.DATABASE_ERROR");
	      isError = true;
	    }
	    else if (code == 2001)
	    {
	        if (showToast)
	          Toast.makeText(getApplicationContext(), "网络暂时连接不上，请检查您的手机信号是否正常。", Toast.LENGTH_LONG ).show();
	        Log.i("eee", "Listener.SOCKET_ERROR");
	        isError = true;
	    }
	    else if (code == 1001)
	    {
	        if (showToast)
	          Toast.makeText(getApplicationContext(), "操作错误，请重试！", Toast.LENGTH_LONG ).show();
	        Log.i("eee", "Listener.FAILED_RETURN");
	        isError = true;
	    }
	    return isError;
	  }

	  public boolean getBooleanPref(Context context, String key)
	  {
	    return context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).getBoolean(key, false);
	  }

	  /**
	   * Returns true when the phone cannot reach the service. Checks run in order and stop at the
	   * first failure: airplane mode, then a missing SIM, then the operator, then the data
	   * connection. Only that one message is shown. The context must be able to host a dialog.
	   */
	  public boolean checkNetworkAndShowError(boolean showDialog, Context context)
	  {
		    boolean failed = false;
		    int messageId = 0;
		    if (isAirplaneModeOn())
		    {
			      messageId = R.string.airPlaneMode;
			      failed = true;
			}
		    else if (!isSimReady())
		    {
			      messageId = R.string.noHaveSIM;
			      failed = true;
		    }
		    else if (!isCuOperator())
		    {
			      messageId = R.string.notCU;
			      failed = true;
		    }
		    else if (!isNetworkConnected())
		    {
			      messageId = R.string.dateConnectedErro;
			      failed = true;
		    }
		    if (failed && showDialog)
		    {
			      new AlertDialog.Builder(context).setTitle("提示").setMessage(messageId).setPositiveButton("确定", new OkClickListener(this)).show();
		    }
			return failed;
	  }

	  /**
	   * Returns the current hour and minute when now falls strictly inside one of the
	   * semicolon-separated "HH:MM-HH:MM" slots, else null; a null argument is read from the
	   * stored config. Times are compared as zero-padded strings. Example: with
	   * "08:00-12:00;22:00-06:00" at 23:15, the first slot fails, the second passes midnight and
	   * "23:15" > "22:00", so {23, 15} comes back. At exactly 08:00 neither slot matches.
	   */
	  public int[] findCurrentTimeSlot(String timeSlots)
	  {
	    int[] noSlot = null;
	    if (getMdbHelper() == null) {
	      return noSlot;
	    }
	    if (timeSlots == null) try {
	      timeSlots = this.mdbHelper.getConfig().getTimeSlots();
	      this.mdbHelper.close();
	    } catch (ConfigException e) {
	      e.printStackTrace();
	      return noSlot;
	    }
	    if ((timeSlots == null) || (timeSlots.equals("")))
	      return noSlot;
	    String[] slots = timeSlots.split(";");
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(System.currentTimeMillis());
	    int hour = calendar.get(Calendar.HOUR_OF_DAY);
	    int minute = calendar.get(Calendar.MINUTE);
	    Log.i("eee", "nowTime ::::" + hour + ":" + minute);
	    String now = String.format("%02d:%02d", hour, minute);
	    for (int k = 0; k < slots.length; k++) {
	      Log.i("eee", ":::::" + slots[k]);
	      // Each slot needs a '-', otherwise bounds[1] throws.
	      String[] bounds = slots[k].split("-");
	      Log.i("eee", ":::::" + bounds[0] + "::::::" + bounds[1]);
	      if (bounds[0].compareTo(bounds[1]) < 0) {
	        if ((now.compareTo(bounds[0]) > 0) && (now.compareTo(bounds[1]) < 0))
	          return new int[] { hour, minute };
	      } else {
	        // the slot passes midnight: it holds the times after its start and those before its end
	        if ((now.compareTo(bounds[0]) > 0) || (now.compareTo(bounds[1]) < 0))
	          return new int[] { hour, minute };
	      }
	    }
	    return noSlot;
	  }
	  /**
	   * Creates the shared ConfigManager on first use and closes it before every return; methods
	   * here that read config close it again afterwards. synchronized keeps concurrent first calls
	   * from building two.
	   */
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
	  /**
	   * Splits on commas. For each entry it keeps the text before " <" when that follows other
	   * text, or else the entry with every '<', '>' and space removed. Example: "Box <box1>,
	   * <box2>" gives "Box" and then " <box2>", where " <" sits at index 0, becoming "box2", so
	   * the result is "Box,box2". Null or empty input gives "".
	   */
	  public String cleanAddressList(String address)
	  {
	    String empty = "";
	    if ((address == null) || (address.equals("")))
	      return empty;
	    String[] addresses = address.split(",");
	    StringBuffer cleaned = new StringBuffer(addresses.length);
	    for (int i = 0; i < addresses.length; i++) {
	      address = addresses[i];
	      if (address.indexOf(" <") > 0)
	        address = address.split(" <")[0];
	      else {
	          address = address.replaceAll("<", "").replaceAll(">", "").replaceAll(" ", "");
	      }
	      cleaned.append(address);
	      if (i < addresses.length - 1)
	        cleaned.append(",");
	    }
	    return cleaned.toString();
	 }
	  
	   public void sendSms(Context context, String address, String message)
	   {
	     Log.i("eee", "sendSMS_address::::" + address);
	     Log.i("eee", "sendSMS_message::::" + message);
	     // These action strings must match the IntentFilters registered in onCreate exactly, or
	     // SmsReceiver never hears back.
	     Intent sentIntent = new Intent("SMS_SEND_ACTIOIN");
	     Intent deliveredIntent = new Intent("SMS_DELIVERED_ACTION");
	     sentIntent.putExtra("address", address);
	     sentIntent.putExtra("message", message);
	     
	     deliveredIntent.putExtra("address", address);
	     deliveredIntent.putExtra("message", message);
	     
	     // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent per action and
	     // overwrites its extras, so the receiver reads the address and message of the latest
	     // send.
	     PendingIntent sentPendingIntent = PendingIntent.getBroadcast(context, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	     PendingIntent deliveredPendingIntent = PendingIntent.getBroadcast(context, 0, deliveredIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	     
	     SmsManager.getDefault().sendTextMessage(address, null, message, sentPendingIntent, deliveredPendingIntent);
	   }

	   /**
	    * Lazily creates the shared UiMapManager; synchronized so concurrent first calls build only
	    * one.
	    */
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
	    // Takes the text after the last dot, lower-cased; a name with no dot yields the whole
	    // name. Example: "Report.PDF" gives "pdf", while an extension MimeTypeMap does not know,
	    // such as "xyz", becomes "application/xyz".
	    String fExt = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
	    
	    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fExt);
	    if ((mimeType == null) || (mimeType.length() <= 0))
	      mimeType = "application/" + fExt;
	    return mimeType;
	  }
	  
	  /**
	   * Applies the same fallback as initMediaPlayer: an SD-card path whose card is unmounted or
	   * whose file is missing reads as "-1". The values "-1" and "-2" and any other URI come back
	   * unchanged.
	   */
	  public String getRingSettingPath()
	  {
	    String path = getStringPref(getApplicationContext(), this.ringSettingKey);
	    if ((!path.equals("-1")) && (!path.equals("-2")))
	      if (path.startsWith("file:///sdcard"))
	        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	        {
	          if (!new File(Uri.parse(path).getPath()).exists())
	            path = "-1";
	        }
	        else
	          path = "-1";
	    return path;
	  }

	  /**
	   * With no player it builds and starts one. With an idle player it releases and rebuilds it,
	   * so a changed ring setting takes effect. A player that is still playing is left alone.
	   * Vibration follows its own setting even when the ring is suppressed.
	   */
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
	    // Pattern: wait 100 ms, vibrate 2000 ms; -1 means no repeat.
	    if (getBooleanPref(getBaseContext(), this.vibratorSettingKey))
	      ((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[] { 100L, 2000L }, -1);
	  }

	  /**
	   * Does nothing when no player exists; otherwise stops, releases and clears it so the next
	   * playNewMailRing builds afresh.
	   */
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
	       String airplaneMode = Settings.System.getString(getContentResolver(), Settings.System.AIRPLANE_MODE_ON);
	       Log.e("eee", "airPlane State:::" + airplaneMode);
	       return airplaneMode.equals("1");
	  }
	   
	   public boolean isSimReady()
	   {
	     boolean ready = false;
	     int simState = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
	     Log.e("eee", "SIM State:::" + simState);
	     if (simState == TelephonyManager.SIM_STATE_READY)
	    	 ready = true;
	      return ready;
	   }

	   /**
	    * True only when the SIM operator code is non-empty and ends with "01".
	    */
	   public boolean isCuOperator()
	   {
	     TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	  
	     String operator = telephonyManager.getSimOperator();
	     if ((operator == null) || ("".equals(operator)))
	       return false;
	     Log.e("eee", "SimOperator:::" + operator);
	     if (operator.endsWith("01"))
	       return true;
	     else
	       return false;
	   }

	   /**
	    * Wi-Fi counts as connected only when WifiManager reports it enabled, and mobile only when
	    * the telephony data state is connected; other types or no active network give false.
	    */
	   public boolean isNetworkConnected()
	   {
	    boolean connected = false;
	     ConnectivityManager connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	     int type;
	     if (networkInfo != null)
	    {
	       type = networkInfo.getType();
	       Log.i("eee", "ConnectivityManager Type:::" + type);
	       if (type == ConnectivityManager.TYPE_WIFI)
	      {
	         WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	         Log.i("eee", "WifiState:::" + wifiManager.getWifiState());
	         if (wifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLED)
	       	 connected = true;
	       }
	       else
	      {
	         if (type == ConnectivityManager.TYPE_MOBILE)
	         {
	           int dataState = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDataState();
	           Log.e("eee", "DateConnect State:::" + dataState);
	           if (dataState == TelephonyManager.DATA_CONNECTED)
	           connected = true;
	         }
	       }
	     }
	      return connected;
	   }

  /**
   * Picks primaryIp for APN type 1 and backupIp otherwise, then saves it with port 143 only if it
   * differs from the stored IP. A set test override wins and saves the stored test IP and port
   * instead; an unset test port reads as "-1" and parses to -1. Returns the APN type, which stays
   * 0 if reading the config throws.
   */
  public int updateServerIp()
  {
    int apnType = 0;
    mdbHelper = getMdbHelper();
    try
    {
      ImsiConfig config = this.mdbHelper.getConfig();
      String currentIp = config.getServerIp();
      apnType = getNetworkApnType();
      String serverIp;
      if (apnType == 1)
        serverIp = this.primaryIp;
      else
        serverIp = this.backupIp;
      Toast.makeText(getApplicationContext(), "设置新IP为：" + serverIp, Toast.LENGTH_SHORT).show();
      Log.d("ServiceUtilApplication", "Service IP is :" + serverIp);
      
      if (getBooleanPref(getApplicationContext(), this.ipTestKey)) 
      { 
        config.setServerIp(getStringPref(getApplicationContext(), this.ipTestPrefKey));
        config.setServerPort(Integer.parseInt(getStringPref(getApplicationContext(), this.ipTestPortKey)));
        this.mdbHelper.saveConfig(config);
      }
      else if (!currentIp.equals(serverIp))
      { 
        config.setServerIp(serverIp);
        config.setServerPort(143);
        this.mdbHelper.saveConfig(config);
      }
    }
    catch (ConfigException e)
    {
      e.printStackTrace();
    }
    this.mdbHelper.close();
    return apnType;
  }

  /**
   * Returns 1 for a mobile network whose extra info contains "wap" in any case, and 0 for other
   * mobile networks or any other connected type. Returns 4 when there is no active network.
   * String.valueOf turns null extra info into "null", which gives 0.
   */
  public int getNetworkApnType()
  {
    int apnType = 0;
    ConnectivityManager connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    if (networkInfo != null)
  {
      int type = networkInfo.getType();
      if (type == ConnectivityManager.TYPE_MOBILE)
    {
        String extraInfo = String.valueOf(networkInfo.getExtraInfo()).toLowerCase();
        if (extraInfo.indexOf("wap") < 0)
          return 0;
        else
          return 1;
      }
    }
    else
  {
      apnType = 4;
      Log.i("eee", "can not getActiveNetworkInfo");
    }
    Log.i("eee", "APN isWAP:::" + apnType);
    return apnType;
  }
  /**
   * True only when a foreground process has the app's expected process name and the
   * receiver-running flag is set.
   */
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
  /**
   * Reports false only when a storage path is configured, the card is mounted and under 500 KB is
   * free; every other case, a config read error included, gives true.
   */
  public boolean hasEnoughSdSpace()
  {
    boolean enough = true;
    ConfigManager configManager = getMdbHelper();
    try
  {
      if ((configManager.getConfig().getStoragePath() != null) && (!"".equals(configManager.getConfig().getStoragePath())))
    {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
          File sdRoot = Environment.getExternalStorageDirectory();
          StatFs statFs = new StatFs(sdRoot.getPath());
          int availableBlocks = statFs.getAvailableBlocks();
          int blockSize = statFs.getBlockSize();
          // Multiplying blocks by blockSize/1024.0 in double avoids int overflow of blocks times
          // bytes. Example: 300 blocks of 1024 bytes give 300.0 KB, below 500, so the result is
          // false.
          double availableKb = availableBlocks * (blockSize / 1024.0);
          Log.d("ServiceUtilApplication", "sd卡剩余内存为：" + statFs.getAvailableBlocks() + " Blocks " + statFs.getBlockSize() + "bytes per block " + " total " + availableKb + "k");
          if (availableKb < 500.0D)
          {
            enough = false;
            return enough;
          }
          else
          {
            enough = true;
            return enough;
          }
        }
        enough = true;
        return enough;
      }
    }
    catch (ConfigException e)
    {
      e.printStackTrace();
    }
    return enough;
  }
  /**
   * With a storage path configured, ready needs a mounted card with an mdb directory at its root.
   * With no path it is true, and a config read error gives false.
   */
  public boolean isStorageReady()
  {
    boolean ready = true;
    ConfigManager configManager = getMdbHelper();
    Log.i("eee", "SD:::" + Environment.getExternalStorageState());
    try
  {
      if ((configManager.getConfig().getStoragePath() != null) && (!"".equals(configManager.getConfig().getStoragePath())))
    {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
      {
          ready = false;
        }
        else
      {
          File mdbDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "mdb" + File.separator);
          if (!mdbDir.exists())
            ready = false;
        }
      }
      configManager.close();
    }
    catch (ConfigException e)
    {
      configManager.close();
      Log.e("eee", "ServiceUtilApplication.getStorageState()::::" + e.getMessage());
      ready = false;
    }
    Log.i("eee", "storageState:::" + ready);
    return ready;
  }
  @Override
  public void onCreate()
  {
	    Log.i("eee", "ServiceUtil::onCreate ");
	    super.onCreate();
	    // Builds the shared helpers, starts Send_Receive_MailService, then registers one
	    // SmsReceiver per action that sendSms broadcasts.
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

  /**
   * Restores the bundled ring ("-1") and turns vibration off.
   */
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

	/**
	 * Handles the result broadcasts of sendSms; both registered instances share this logic and the
	 * application's sendFailCount.
	 */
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
	    	// On a generic failure it resends the same address and message while the count is
	    	// below 4: failures 1 to 3 each trigger a resend and the 4th stops. Other error codes
	    	// change nothing.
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
