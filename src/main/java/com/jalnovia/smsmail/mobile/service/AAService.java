package com.jalnovia.smsmail.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class AAService extends Service {
	long taskId;
	MailHelper helper;
	String attachKey ="attach";

	private Runnable worker = new SendTask(this);
	
	/**
	 * 这个方法是 智能手机定义的 必须是实现
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		helper = new MailHelper(this);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		taskId = intent.getLongExtra("id", -1);
		Thread thread = new Thread(worker);
		thread.start();
	}

	final void sendProgress(String action, boolean isActionStop, int status, int total, int succeed) {
		Log.e("eee", "AAAAAAA:::::" + action + "---backUI---" + status);

		if (((ServiceUtilApplication) this.getApplication()).showErrorToast(status,
				false)) {
			final Intent intent = new Intent(action);
			Bundle bundle = new Bundle();
			bundle.putInt(((ServiceUtilApplication) this.getApplication()).connectKey,
					status);
			intent.putExtras(bundle);
			sendBroadcast(intent);// 发送广播
		} else {
			final Intent intent = new Intent(action);
			Bundle bundle = new Bundle();
			bundle.putInt(((ServiceUtilApplication) this.getApplication()).connectKey,
					status);
			bundle.putBoolean("isActionStop", isActionStop);
			bundle.putInt("total", total);
			bundle.putInt("succeed", succeed);

			intent.putExtras(bundle);
			sendBroadcast(intent);// 发送广播
		}
	}
}
