package com.valvalio.openplatform.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.valvalio.openplatform.entity.PushMessage;
import com.valvalio.openplatform.service.ReFeedBackReceiver;
import com.valvalio.openplatform.service.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The messages' receipt at the server, and the device's installed apps.
 */
public class Util {

	/**
	 * Tells the server that the message arrived; a minute later ReFeedBackReceiver looks at the
	 * outcome and tells it again if it failed.
	 */
	public void notification(Context context, PushMessage pushMessage) {
		boolean isSuccess = false;
		try {
			String reply = ServiceFactory.getServerService(context)
					.messageNotificationToServer(pushMessage.getTask_id(), "1", pushMessage.getApp_key());
			isSuccess = reply != null && ParamsUtil.isSuccess(new JSONObject(reply));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent check = new Intent(context, ReFeedBackReceiver.class);
		check.putExtra("taskId", pushMessage.getTask_id());
		check.putExtra("PushMessage", pushMessage);
		check.putExtra("isSuccess", isSuccess);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, String.valueOf(pushMessage.getTask_id()).hashCode(),
				check, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60 * 1000, pendingIntent);
	}

	/** The package names of the installed apps. */
	public static List<String> getAppInfoList(Context context) {
		List<String> names = new ArrayList<String>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			names.add(info.packageName);
		}
		return names;
	}
}
