/*
 * Downloads an update package in the background and reports progress in a notification.
 * onStartCommand reads the download URL and app name, prepares the target file through ApkStorage,
 * shows a progress notification and starts a DownloadThread. The thread streams the file to disk,
 * updating the shared RemoteViews every few percent, then posts a result code to UpdateHandler,
 * which shows the final notification, may launch the installer and stops the service. Fields are
 * package-private so that handler can reach them.
 */
package com.jalnovia.mail.core.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.ApkStorage;
import com.jalnovia.mail.ui.mainpage.MainActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service{
	/**下载文件地址*/
	private static String filePath;
	
	/**app的名称*/
	String appName;
	
	/**NotificationManager*/
	NotificationManager notificationManager;
	
	/**Notification*/
	private Notification  notification;

    Notification.Builder notificationBuilder;
	
	/**PendingIntent*/
	PendingIntent pendingIntent;
	
	/**远程视图*/
	private RemoteViews remoteViews;
	
	/**下载handler*/
	private final Handler handler = new UpdateHandler(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent arrives when the system restarts the service after killing it, and there
		// is then nothing to download.
		if(intent == null){
			stopSelf();
			return START_NOT_STICKY;
		}
		filePath = intent.getExtras().getString("path");
		appName = intent.getExtras().getString("app_name");
		ApkStorage.prepareApkFile(appName);
		// showDownloadNotification must run before the thread starts, since downloadFile writes
		// into the remoteViews, notification and notificationManager it creates.
		if(ApkStorage.mounted){
			showDownloadNotification();
			startDownloadThread();
		}else{
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	private class DownloadThread extends Thread{
		@Override
		public void run() {
			Message msg = new Message();
			try {
				long downloadSize = downloadFile(filePath,ApkStorage.apkFile.toString());
				// A positive byte count maps to what 1; an empty download or any exception,
				// including the 404 case, maps to what 0, so failures also reach the handler.
				if(downloadSize > 0){
					msg.what = 1;
					handler.sendMessage(msg);
				}else{
					msg.what = 0;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what=0;
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * open download apk file
	 */
	final void openDownloadedFile(){
		Uri uri = Uri.fromFile(ApkStorage.apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A service context has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive"); 
		startActivity(intent);
	}
	
	public void startDownloadThread(){
		new DownloadThread().start();
	}

    public void showDownloadNotification(){
        notificationBuilder = new Notification.Builder(this).setSmallIcon(com.melletix.k9.R.drawable.ic_launcher)
            .setContentText(getString(R.string.downloading));
        notification = notificationBuilder.getNotification();
        // The ongoing flag keeps the progress notification from being swiped away during the
        // download.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        //定义通知栏展现的内容信息
        remoteViews = new RemoteViews(this.getPackageName(), R.layout.notification_item);
        remoteViews.setTextViewText(R.id.notificationTitle, appName + getString(R.string.downloading));
        remoteViews.setTextViewText(R.id.notificationPercent, "0%");
        remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notification.contentView = remoteViews;
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notification.contentIntent = pendingIntent;
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(R.layout.notification_item, notification);
    }
	
	/**
	 * The second parameter is the destination path and hides the static field of the same name;
	 * both timeouts are 10 seconds, and only a 404 response becomes an exception here.
	 */
	public long downloadFile(String path,String filePath ) throws Exception{
		long downloadSize = 0;
		/*
		 * 得到一个链接对象
		 */
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);  
		conn.setReadTimeout(10000);
		int fileSize = conn.getContentLength();
		/*
		 * 判断网络返回的指令
		 */
		if(conn.getResponseCode() == 404){
			throw new Exception("fail!");
		}
		/* 
		 * 输入流读取网络中的文件
		 * 输出流用于保存文件
		 */
		InputStream is = conn.getInputStream();
		OutputStream os = new FileOutputStream(filePath,false);
		byte[] bytes = new byte[1024];
		int length = 0;
		int showPercent = 0;
		try {
		while((length = is.read(bytes)) != -1){
			os.write(bytes, 0, length);
			downloadSize = downloadSize + length;
			// The shown percent moves in steps of 3, at most one step per read of up to 1 KB: the
			// first chunk shows 3%, and with fileSize 100000 the next update waits until 6000
			// bytes (6%), then 9000 bytes for 9%.
			if(showPercent==0 || (downloadSize * 100/fileSize)-3 >= showPercent){
				showPercent = showPercent + 3;
				remoteViews.setTextViewText(R.id.notificationPercent, showPercent+"%");
				remoteViews.setProgressBar(R.id.notificationProgress, 100, showPercent, false);
				notification.contentView = remoteViews;
				notificationManager.notify(R.layout.notification_item, notification);
			}
		}
		
		} finally {
			if (conn!=null) {
				conn.disconnect();
			}
			try {
				is.close();
			} finally {
				os.close();
			}
		}
		return downloadSize;
	}
}
