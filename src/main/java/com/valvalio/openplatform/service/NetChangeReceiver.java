/*
 * Reacts to connectivity broadcasts by either scheduling a delayed reconnect or closing the push
 * connection. When the active network is usable, it arms one alarm that fires ReconnectionReceiver
 * after 15 seconds. It also records an "isCreatedTimer" flag in shared preferences so that
 * repeated broadcasts do not schedule again. When no usable network exists, it clears that flag
 * and disconnects the XmppService connection if it is open. That preference flag is the only state
 * carried from one broadcast to the next.
 */
package com.valvalio.openplatform.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.valvalio.openplatform.utils.LogUtil;

/**
 * 网络连接状态监听器
 */
public class NetChangeReceiver extends BroadcastReceiver {

	/**
	 * Both fields are reassigned from the same preferences file at the start of each connectivity
	 * broadcast.
	 */
	private SharedPreferences.Editor mEditor;
	private SharedPreferences mSPreferences;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("", "广播类型：" + intent.getAction());
		LogUtil.showLog("NetChangeReceiver", "onReceive()", intent.getAction());
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			mSPreferences = context.getSharedPreferences("com.valvalio.openplatform.config", Context.MODE_PRIVATE);
			mEditor = mSPreferences.edit();
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				int netType = activeNetInfo.getType();
				// Stays false for network types other than Wi-Fi and mobile, so those networks
				// never schedule a reconnect.
				boolean isNetAlive = false;
				if (netType == ConnectivityManager.TYPE_WIFI) {
					// WIFI连接可用状态
					isNetAlive = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getWifiState() == 3;
				} else if (netType == ConnectivityManager.TYPE_MOBILE) {
					// 移动网络连接可用状态
					isNetAlive = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDataState() == 2;
				}
				// 判断当前网络连接类型：WIFI/GPRS，并进行相应的处理，若当前网络连接为 可用状态，重启连接
				if (isNetAlive) {
					// 如果没有开启重连机制则启动
					boolean isCreatedTimer = mSPreferences.getBoolean("isCreatedTimer", false);
					// Once the flag is true, later usable-network broadcasts skip scheduling until
					// a disconnect broadcast clears it; nothing in this class resets it when the
					// alarm fires.
					if (!isCreatedTimer) {
						Log.e("", "网络可用，" + 15000L + "毫秒后重新连接");
						reConnection(context, 15 * 1000);
						// 存储为已启动连接重启机制，以免重复启动定时任务
						mEditor.putBoolean("isCreatedTimer", true).commit();
					} else {
						LogUtil.showLog("WoPushPlatformManager", "start()", "重连机制已启动");
					}
				}
			} else {
				// 网络断开，清除重连标记
				boolean isCreatedTimer = mSPreferences.getBoolean("isCreatedTimer", false);
				// Clearing the flag lets the next usable-network broadcast arm an alarm again; an
				// alarm already set is not cancelled here.
				if (isCreatedTimer) {
					LogUtil.showLog("WoPushPlatformManager", "start()",
							"网络可用，但网络变化太快，取消重新连接");
					mEditor.putBoolean("isCreatedTimer", false).commit();
				}
				LogUtil.showLog("NetChangeReceiver",
						"onReceive()", "当前网络连接不可用");
				// 关闭连接
				XmppService mXmppService = ServiceFactory.getXmppService();
				if (mXmppService == null) {
					mXmppService = ServiceFactory.getXmppServiceIntance(context);
				}
				// A null connection object is treated the same as one that is not connected.
				if (mXmppService.getConnection() != null? mXmppService.getConnection().isConnected():false) {
					//断开连接
					LogUtil.showLog("NetChangeReceiver",
							"onReceive()", "断开连接");
					try {
						mXmppService.getConnection().disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					LogUtil.showLog("WoPushPlatformManager", "start()",
							"连接已断开");
				}
			}
		} else if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
			// 飞行模式暂不处理
		}
	}

	/**
	 * 延迟指定毫秒后发送重连广播
	 * 
	 * @param context
	 * @param mDelay
	 */
	private void reConnection(Context context, long mDelay) {

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, ReconnectionReceiver.class);
		intent.setAction("com.valvalio.openplatform.reconnection");
		// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so
		// AlarmManager.set replaces a pending alarm instead of adding a second one.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The elapsed-since-boot clock keeps counting during sleep, and the WAKEUP type wakes the
		// device; for example, elapsedRealtime 100000 with a delay of 15000 fires at 115000.
		long firstime = SystemClock.elapsedRealtime() + mDelay;
		LogUtil.showLog("NetChangeReceiver", "reconnection()", "触发时间：" + firstime);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, sender);
	}
}
