package com.jalnovia.smsmail.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class A2_AuthService extends Service {
	String action;
	String authorityKey = "authoity";
	String authorityValue=null;
	public int startId;

	AuthHandler  worker = new AuthHandler(this);
	private Runnable task = new AuthTask(this);
	/**
	 * 这个方法是 智能手机定义的 必须是实现
	 */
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
	public void onStart(Intent intent,int startId) {
		super.onStart(intent, startId);

		Log.d("eee", "in A2_auth");

		action=intent.getAction();
		Bundle bundle = intent.getExtras();
		authorityValue = bundle.getString(authorityKey);

		this.startId = startId;
		Log.d("eee", "returnBRID::::"+action);
		
		ServiceUtilApplication myApp =  ((ServiceUtilApplication)(this.getApplication()));
		myApp.updateServerIp();
		
		new Thread(task).start();
	}

}
