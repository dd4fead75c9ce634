/*
 * Keeps the shared TokenRefreshThread running for as long as this started service lives. Binding
 * is not offered, since onBind returns null.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RefrashTokenService extends Service {

	Thread refreshThread = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		NetworkUtils.logDebug(true, "RefrashTokenService onCreate");
		// The thread is a shared instance, started unless it already runs; a stopped one is replaced.
		refreshThread = TokenRefreshThread.getInstance();
		// Thread.start throws IllegalThreadStateException on a thread that has been started
		// before, so only a never-started instance is started here.
		if (refreshThread.getState() == Thread.State.NEW) {
			refreshThread.start();
		}
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NetworkUtils.logDebug(true, "RefrashTokenService onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Stops the shared thread through stopRefreshing. The cast is needed because the field is
	 * typed as Thread.
	 */
	@Override
	public void onDestroy() {
		((TokenRefreshThread) refreshThread).stopRefreshing();
		NetworkUtils.logDebug(true, "RefrashTokenService onDestroy");
		super.onDestroy();
	}
}
