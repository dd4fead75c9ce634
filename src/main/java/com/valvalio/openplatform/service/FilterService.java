/*
 * Handles a tap on a pushed notification. It first reports the click to the server on a background
 * thread. It then acts on the "action" extra: it opens the "url" extra in a viewer, launches an
 * installed app by package name, or passes every extra to DownloadService. All work happens in one
 * onStartCommand call, and the service stops itself straight after, so each tap is a one-shot
 * start.
 */
package com.valvalio.openplatform.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.valvalio.openplatform.utils.LogUtil;

public class FilterService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String action = intent.getStringExtra("action");
		final String taskId = intent.getStringExtra("task_id");
		// 取得消息appKey即应用标识
		final String msgAppkey = intent.getStringExtra("msg_appkey");

		// 判断动作：1为点开链接，2为点开应用，3为下载应用
		LogUtil.showLog("FilterService", "上传点击事件", "taskId=" + taskId + " type=2 appKey=" + msgAppkey);
		// Keeps the server call off the main thread; failures are only printed, so the launch
		// below goes ahead whether or not the report succeeded.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					IServerService mIServerService = ServiceFactory.getServerService(getApplicationContext());
					mIServerService.messageNotificationToServer(taskId, "2", msgAppkey);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		Intent mIntent = null;
		if (action.equals("1")) {
			String url = intent.getStringExtra("url");
			Log.e("", "Filter url=" + url);
			Uri uri = Uri.parse(url);
			mIntent = new Intent(Intent.ACTION_VIEW, uri).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_FROM_BACKGROUND);
			// NEW_TASK is needed because the activity is started from a Service context rather
			// than from an activity.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mIntent);
		} else if (action.equals("2")) {
			PackageManager packageManager = this.getPackageManager();
			String packageName = intent.getStringExtra("package_name");
			if (packageName != null && !packageName.trim().equals("")) {
				// getLaunchIntentForPackage returns null when the package has no launch activity,
				// and the check below then skips the launch.
				mIntent = packageManager.getLaunchIntentForPackage(packageName);
			}
			if (mIntent != null) {
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
		} else if (action.equals("3")) {
			Intent downloadIntent = new Intent(this, DownloadService.class);
			downloadIntent.putExtras(intent.getExtras());
			this.startService(downloadIntent);
		}

		this.stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}
}
