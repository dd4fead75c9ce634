package com.jalnovia.smsmail.mobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jalnovia.android.R;
import com.jalnovia.android.mailbox.MailboxReceiverActivity;

/**
 * The mail service's receive: new mails come in and the screens hear the counts. New mails that a
 * new-mail SMS announced also show a notification and, with no inbox screen in front and outside
 * the quiet times, the new-mail dialog; a waiting send follows.
 */
class ReceiveMailRunnable implements Runnable {
	final Send_Receive_MailService service;

	ReceiveMailRunnable(Send_Receive_MailService service) {
		this.service = service;
	}

	@Override
	public void run() {
		MailReceiveTask task = service.mailReceiveTask;
		int code = task.execute();
		service.setReceiving(false);
		service.setReceiveState(-1);
		service.sendUiBroadcast(service.receiveAction, true, code, task.total, task.succeed);
		ServiceUtilApplication app = (ServiceUtilApplication) service.getApplication();
		if (code == 1000 && task.succeed > 0 && service.isPushSms) {
			service.unreadCount += task.succeed;
			Intent inbox = new Intent(app, MailboxReceiverActivity.class).putExtra("isPushSMS", true)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Notification notification = new Notification(R.drawable.unreadmail, "WO邮箱有新邮件", System.currentTimeMillis());
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(app, "WO邮箱有新邮件", "您有" + service.unreadCount + "封未读邮件",
					PendingIntent.getActivity(app, 0, inbox, PendingIntent.FLAG_IMMUTABLE));
			((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(-100, notification);
			if (!app.isMailReceiverRunning() && app.findCurrentTimeSlot(null) == null) {
				service.startActivity(new Intent(app, StarMailboxReceiverActivity.class).putExtra("total", task.total)
						.putExtra("success", task.succeed).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
		if (service.getSendState() == 1) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					service.startSend();
				}
			});
		}
	}
}
