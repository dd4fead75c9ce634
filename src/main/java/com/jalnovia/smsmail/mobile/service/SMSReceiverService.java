package com.jalnovia.smsmail.mobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.jalnovia.android.MainActivity;
import com.jalnovia.android.R;

public class SMSReceiverService extends Service {

	Handler handler;

	private Runnable pollTask = new PollTask(this);


	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d("eee", "SMSReceiverActivity");
		ServiceUtilApplication app = (ServiceUtilApplication) this.getApplication();
		if(app != null && app.isStorageReady()) {
			handler = new Handler();
			handler.post(pollTask);
		} else {
			Intent newMailIntent = new Intent(this.getApplicationContext(), MainActivity.class);
			newMailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, newMailIntent, 0);

			final String NOTIFICATION_SERVICE = "notification";
			Notification notification = new Notification(R.drawable.unreadmail, "WO邮箱有新邮件", System.currentTimeMillis());
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.setLatestEventInfo(this.getApplicationContext(), "WO邮箱有新邮件", "新邮件未能正常接收，请查看。", contentIntent);
			NotificationManager manager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
			manager.notify(-100, notification);
		}
	}
}
