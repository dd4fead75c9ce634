package com.jalnovia.smsmail.mobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalnovia.android.R;

public class EnvironmentService extends Service{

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
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (!((ServiceUtilApplication) this.getApplication()).isStorageReady()) {
			final NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			final int NOTIFICATION_ID = -100;

			//cancel wo mail notification
			nManager.cancel(NOTIFICATION_ID);

			long when = System.currentTimeMillis();
			final String title = "WO邮箱检测到SD卡异常";

			Notification notification = new Notification(R.drawable.unreadmail, title, when);

			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;

			final String contentTitle = "WO邮箱检测到SD卡异常";
			final String contentText = "SD卡可能处于U盘模式暂不能使用邮箱";
			PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0);

			notification.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, pendingIntent);

			nManager.notify(1000, notification);
			
			sendBroadcast(new Intent("NewPushMailToBroadcastCloseSelf"));
			sendBroadcast(new Intent("systemSetting"));
			sendBroadcast(new Intent("ResetActivityClose"));
			
		}
		stopSelf();
	}
}
