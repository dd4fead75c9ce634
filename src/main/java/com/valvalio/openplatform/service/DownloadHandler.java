/*
 * Handler that reports the outcome of a download posted by DownloadRunnable. A what of 0 turns
 * notification 101 into a completion entry, and tapping that entry opens the saved file with the
 * package-archive MIME type. A what of 1 shows a network failure message instead. Both branches
 * then stop DownloadService; any other what is ignored.
 */
package com.valvalio.openplatform.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.valvalio.openplatform.utils.LogUtil;

import java.io.File;

/**
 * @description 下载Handler
 *
 */
class DownloadHandler extends Handler{
	/**
	 * 服务
	 */
	final DownloadService service;
	
	/**
	 * @param service
	 */
	DownloadHandler(DownloadService service) {
		this.service = service;
	}
	
	/**
	 * @description  更新Handler，根据参数，显示不同的反馈结果
	 * @param msg
	 * @return void
	 */
	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 0) {
			// 下载完毕提示更新的消息

			Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
			// Rebuilds the path from updateDir and fileName, both set by ConfirmClickListener
			// before the download began; the existence check is only logged.
			File file = new File(service.updateDir, service.fileName);// 得到下载完的apk文件
			LogUtil.showLog("DownloadService","onStartCommand(Intent,int,int)","is the file exsit?["+file.exists()+"]");
			installAPKIntent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");// 得到apk的文件类型和uri
			// Tapping the notification launches ACTION_VIEW on the file with the package-archive
			// MIME type.
			PendingIntent contentIntent =  PendingIntent.getActivity(service, 0, installAPKIntent, 0);
			// defaults is replaced, not combined, so only the sound default applies to this final
			// update.
			service.dowloadNotification.defaults = Notification.DEFAULT_SOUND;
			service.dowloadNotification.setLatestEventInfo(service,service.appName,"下载完成，点击安装", contentIntent);
			service.downloadNotificationManager.notify(101, service.dowloadNotification);
			// The service stops once the result is shown; the notification remains.
			service.stopSelf();
		} else if (msg.what == 1) {
			Intent intent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(service, 10, intent, 0);
			service.dowloadNotification.setLatestEventInfo(service,service.appName,"网络连接不正常，下载失败", contentIntent);
			service.dowloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
			service.downloadNotificationManager.notify(101, service.dowloadNotification);
			service.stopSelf();
		} // end of if
	}
}
