/*
 * Positive-button listener for DownloadService's confirmation dialog. It derives the service's
 * fileName and updateDir from the url and builds the download notification with the app's stored
 * icon. It posts that notification under id 101, then starts a DownloadRunnable thread that reads
 * those same service fields.
 */
package com.valvalio.openplatform.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

/**
 * @description 确定点击事件
 *
 */
class ConfirmClickListener implements DialogInterface.OnClickListener{
	/**
	 * 服务
	 */
	final DownloadService service;
	
	/**
	 * @param service
	 */
	ConfirmClickListener(DownloadService service) {
		this.service = service;
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// With no url nothing happens and no download starts.
		if(service.url!=null){
			// The file name is everything after the last slash, so a/b/app.apk gives app.apk; a
			// url with no slash keeps the whole string, since lastIndexOf gives -1 and -1 + 1 is
			// 0.
			service.fileName = service.url.substring(service.url.lastIndexOf("/") + 1);
			// DownloadHandler later rebuilds the finished file's path from updateDir and fileName,
			// so both must be set before the thread starts.
			service.updateDir = Environment.getDataDirectory() + "/data/" + service.getPackageName() + "/files/";

			Intent intent = new Intent();
			PendingIntent pendingIntent = PendingIntent.getActivity(service.getApplicationContext(), 0, intent,0);
			service.downloadNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
			service.dowloadNotification = new Notification();
			ControlParamService controlParamService = new ControlParamService(service);
			service.dowloadNotification.icon = controlParamService.getIcon(service.appKey);
			service.dowloadNotification.tickerText = "正在下载"+service.appName;

			service.dowloadNotification.setLatestEventInfo(service.getApplicationContext(), "正在下载"+service.appName, "0%", null);
			service.dowloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
			service.dowloadNotification.contentIntent = pendingIntent;
			// Id 101 is also used by DownloadService and DownloadHandler, so later progress and
			// result updates replace this notification instead of adding new ones.
			service.downloadNotificationManager.notify(101, service.dowloadNotification);
			
			// Must come last, because DownloadRunnable reads url and fileName and updates
			// dowloadNotification, all of which are set above.
			new Thread(new DownloadRunnable(service)).start();
		}
	}
	
}
