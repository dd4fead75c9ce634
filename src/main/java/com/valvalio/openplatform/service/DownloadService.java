/*
 * Service that offers, downloads and announces an update package. onStartCommand reads the url,
 * app name, app key and dialog text from the intent and shows a system-alert confirmation dialog.
 * On confirm, ConfirmClickListener starts DownloadRunnable, which calls downloadUpdateFile and
 * hands the result to DownloadHandler. These classes share state through the package-visible
 * fields below rather than through parameters.
 */
package com.valvalio.openplatform.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;

import com.valvalio.openplatform.utils.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/***
 * @description 下载服务
 * 
 */
public class DownloadService extends Service {
	/**
	 * Shared with ConfirmClickListener, DownloadRunnable and DownloadHandler: url, appName and
	 * appKey are set in onStartCommand; fileName, updateDir and both notification fields are set
	 * in ConfirmClickListener.
	 */
	String url = null;
	NotificationManager downloadNotificationManager = null;
	Notification dowloadNotification = null;
	String appName = null;
	String fileName = null;
	String updateDir = null;
	String appKey = null;
	
	/**
	 * 更新界面Handler
	 */
	Handler downloadHandler = new DownloadHandler(this);
	
	@Override
	public void onCreate() {
		LogUtil.showLog("DownloadService","onCreate()","download service create");
		super.onCreate();
	}
	
	/**
	 * 下载操作说明 1.根据Intent 传过来的下载url 2.根据该下载url 获取下载文件的文件名fileName
	 * 3.异步下载文件到手机内存上 updateDir=/data/data/包名/files/fileName 4.发送UpdateService
	 * 任务到更新Handler 提醒用户进行更新操作
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.showLog("DownloadService","onStartCommand(Intent,int,int)","download service start");
		// A null intent leaves nothing to download, so the service stops and asks not to be
		// restarted.
		if (null == intent) {
			stopSelf();
			return START_NOT_STICKY;
		}
		/* 异步下载 */
		url = intent.getStringExtra("app_url");//获取下载服务的url
		LogUtil.showLog("DownloadService","onStartCommand(Intent,int,int)","downloadUrl["+url+"]");
		appName = intent.getStringExtra("app_name");
		appKey = intent.getStringExtra("msg_appkey");
		LogUtil.showLog("DownloadService","onStartCommand(Intent,int,int)","downloadApp["+appName+"]");
		String updateInfo = intent.getStringExtra("confirm_content");
		String title = intent.getStringExtra("confirm_title");
		AlertDialog.Builder updateDialog = new AlertDialog.Builder(this);
		updateDialog.setTitle(title).setMessage(updateInfo)
				.setPositiveButton("确定", new ConfirmClickListener(this))
				.setNegativeButton("取消",new CancelClickListener(this));
		Dialog dialog = updateDialog.create();
		// TYPE_SYSTEM_ALERT lets a Service, which has no activity window, show the dialog; it
		// requires the system-alert-window permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * @description 停止服务
	 * @return void
	 */
	public void stop(){
		stopSelf();
	}
	
	/**
	 * @description 下载文件到本地
	 * @param url
	 * @return long
	 * @throws IOException
	 */
	public long downloadUpdateFile(String url) throws IOException {
		long totalSize = 0;// 记录下载文件的大小
		URL target_url = null;
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			/* 建立HTTP连接 */
			target_url = new URL(url);
			urlConn = (HttpURLConnection) target_url.openConnection();
			urlConn.setConnectTimeout(10 * 1000);
			urlConn.setReadTimeout(20 * 1000);
			
			// getContentLength returns -1 when the server sends no length; fileSize is then not
			// positive and no progress updates are posted.
			final int fileSize = urlConn.getContentLength();//记录下载的文件大小
			
			int responseCode = urlConn.getResponseCode();
			// Only 404 is turned into a failure here; other status codes go on to read the body.
			if (HttpURLConnection.HTTP_NOT_FOUND == responseCode) {
				throw new Exception("fail");
			} else {
				
				inputStream = urlConn.getInputStream();// 通过Stream将文件抓进内存

				// Writes into the app's private files under fileName, which ConfirmClickListener
				// must already have set; MODE_PRIVATE replaces any earlier file of that name.
				outputStream = openFileOutput(fileName,Context.MODE_PRIVATE);// 根据文件名在手机上建立一个文件
				
				byte[] buffer = new byte[4096];
				int readsize = 0;
				/* 将文件写入手机内存 */
				int percent = 0;
				// read returns -1 at the end of the stream; the > 0 test also stops on a zero-byte
				// read.
				while ((readsize = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, readsize);
					totalSize += readsize;
					// Progress is posted on the first chunk, then whenever the percentage exceeds
					// percent by more than 10. percent rises by 10 per post whatever the real
					// value. With fileSize 100000, the first 4096 bytes post 4% and percent
					// becomes 10. The next post waits for 100*totalSize/fileSize to pass 20, so it
					// comes at 21%, and percent becomes 20.
					if(fileSize > 0 && (percent==0||(int)(100*totalSize/fileSize)-10>percent)){
						Intent intent = new Intent();
						PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
						dowloadNotification.setLatestEventInfo(DownloadService.this, this.appName+"正在下载", ((int)(totalSize*100/fileSize))+"%", contentIntent);
						this.downloadNotificationManager.notify(101, dowloadNotification);
						percent += 10;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, including the 404 case, is rethrown as IOException, which
			// DownloadRunnable turns into message what 1.
			throw new IOException(e);
		} finally {
			// 下载资源释放
			if (null != urlConn)
				urlConn.disconnect();
			if (null != inputStream)
				inputStream.close();
			if (null != outputStream)
				outputStream.close();
		} // end of try
		// Total bytes written; DownloadRunnable reports success only when this is above 0.
		return totalSize;
	}
}
