/*
 * Holds one lazily created instance built from the application context and acquires partial wake
 * locks, which keep the CPU running with the screen off, on request.
 */
package com.valvalio.openplatform.service;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockService {//服务手机以避免停机
	private PowerManager pm;
	private PowerManager.WakeLock mWakeLock;	
	private static WakeLockService mWakeLockService;
	public static WakeLockService getInstance(Context context){
		Context appContext = context.getApplicationContext();
		if(mWakeLockService == null){
			mWakeLockService = new WakeLockService(appContext);
		}
		return mWakeLockService;
	}
	
	public WakeLockService(Context context){
		pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
	}
	
	public void newWakeLock(int timeout, String tag){
		// Each call replaces the stored lock; the timeout releases it automatically.
		mWakeLock = this.pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
		mWakeLock.acquire(timeout);
	}

}
