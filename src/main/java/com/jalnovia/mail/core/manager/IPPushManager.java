/*
 * Binds and unbinds the current phone identity with the push service by sending bind and unbind
 * entities through CoreEngine's task sender. bindPhone takes the part of a mail address before
 * '@', or the whole string when there is no '@'. It encrypts that value and binds it with the
 * clientId kept in the default preferences. When that preference is empty, it sets an alarm that
 * broadcasts to IPPushBindReceiver ten seconds later. The static clientId field is set to the
 * encrypted phone after a bind and to null after an unbind.
 */
package com.jalnovia.mail.core.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovia.mail.business.data.push.PushBindEntity;
import com.jalnovia.mail.business.data.push.PushUnbindEntity;
import com.jalnovia.mail.core.push.IPPushBindReceiver;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.StringPairUtils;

import cn.wo.mail.framework.core.CoreEngine;

/**
 * IP PUSH管理者
 *
 */
public class IPPushManager {

	/**
	 * Created by the first getInstance call and reused after that.
	 */
	public static IPPushManager instance;
	private static String clientId = null;

	public static IPPushManager getInstance() {
		if (instance == null) {
			instance = new IPPushManager();
		}
		return instance;
	}

	public static void setClientId(String id) {
		clientId = id;
	}


	/**
	 * 绑定手机帐号
	 *
	 * @param mail
	 */
	public void bindPhone(String mail) {
		String phone = null;
		if (mail != null) {
			Log.e("PushManager", "bind "+mail);
			// Example: "abc@x" becomes "abc" before it is encrypted.
			if (mail.contains("@")) {
				phone = StringPairUtils.splitByAt(mail)[0];
			} else {
				phone = mail;
			}
			phone = CryptoUtil.encrypt("aiwmMobile", phone);
			bindWithClientId(phone);
		} else {
			Log.e("PushManager", "手机号为空,无法绑定手机号与push");
		}
		
	}

	/**
	 * 解绑手机帐号
	 *
	 * @param mail
	 */
	public void unbindPhone(String mail) {
		// The address is encrypted as given, without the split at '@' that bindPhone does.
		mail = CryptoUtil.encrypt("aiwmMobile", mail);
		try {
			if (mail != null) {
				PushUnbindEntity entity = new PushUnbindEntity();
				entity.setPhoneNum(mail);
				CoreEngine.getInstance().getTaskSender().send(20040, entity);
				setClientId(null);
				
			} else {
				Log.e("PushManager", "ClientId为空,无法解绑手机号与push");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param phoneStr
	 */
	private void bindWithClientId(String phoneStr) {
		try {
			SharedPreferences sharedpreferences = WoMailApplication.getDefaultPreferences();
			String clientId = sharedpreferences.getString("clientId", null);
			// An empty or missing clientId sends no bind now; instead a type 0 retry alarm fires
			// ten seconds later.
			if (!TextUtils.isEmpty(clientId)) {
				PushBindEntity entity = new PushBindEntity();
				entity.setMdn(phoneStr);
				entity.setClientId(clientId);
				CoreEngine.getInstance().getTaskSender().send(20040, entity);
				setClientId(phoneStr);
			} else {
				Log.e("PushManager", "ClientId为空,无法绑定手机号与push");
				Log.e("PushManager", "10秒后重新绑定");
				scheduleBindRetry(0,10000);			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}
	
	/**
	 * 解绑
	 */
	public void unbindAll() {
		try {
			SharedPreferences sharedpreferences = WoMailApplication.getDefaultPreferences();
			String clientId = sharedpreferences.getString("clientId", null);
			String mail = WoMailApplication.getInstance().getCurrentMailAddress();
			mail = CryptoUtil.encrypt("aiwmMobile", mail);
			// Only a null clientId skips the unbind; an empty string is still sent here, whereas
			// bindWithClientId treats it as missing.
			if (clientId != null) {
				PushUnbindEntity entity = new PushUnbindEntity();
				entity.setClientId(clientId);
				entity.setPhoneNum(mail);
				CoreEngine.getInstance().getTaskSender().send(20040, entity);
				setClientId(null);
			} else {
				Log.e("PushManager", "ClientId为空,无法解绑手机号与push");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Sets a one-shot alarm that wakes the device after pendingtime milliseconds of elapsed real
	 * time. The alarm broadcasts the bind action to IPPushBindReceiver, with type and the current
	 * mail address as extras.
	 */
	public void scheduleBindRetry(int type,int pendingtime) {
		AlarmManager alarmManager = (AlarmManager) WoMailApplication
				.getInstance().getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);

		Intent receiver = new Intent(WoMailApplication.getInstance()
				.getApplicationContext(), IPPushBindReceiver.class);
		 receiver.setAction("com.jalnovia.mail.ippush.bind");
		receiver.putExtra("type", type);
		Log.e("PushManager","十秒定时，mdn=" + WoMailApplication.getInstance().getCurrentMailAddress() + " type=" +type);
		 receiver.putExtra("mdn", WoMailApplication.getInstance()
				 .getCurrentMailAddress());
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent, so a
		// new schedule replaces the earlier alarm and its extras instead of adding a second alarm.
		PendingIntent sender = PendingIntent.getBroadcast(
				WoMailApplication.getInstance().getApplicationContext(), 0,
				receiver, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + pendingtime, sender);
	}

}
