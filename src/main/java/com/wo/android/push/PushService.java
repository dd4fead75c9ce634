/*
 * Android service that turns its lifecycle events and binder calls into numbered commands for a
 * PushCore instance. onCreate applies the saved modes and obtains PushCore, so every later
 * callback and binder method depends on onCreate having run. Start sends command 1, destroy 2,
 * bind 3 with the intent's extras, and the binder's register, login and logout send 5, 6 and 7
 * with their arguments packed into a Bundle. The binder also answers a fixed version number,
 * runtime info and the connection state.
 */
package com.wo.android.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.jalnovia.android.util.BundleUtil;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.common.util.RuntimeInfo;
import com.jalnovia.android.push.service.aidl.IPushService;
import com.jalnovia.android.push.connection.ConnectionService;
import com.jalnovia.android.push.service.core.PushCore;

public class PushService extends Service {
	public static final String TAG = "PushService";

	/**
	 * One binder per service instance; onBind returns this same object on each bind.
	 */
	private PushServiceBinder binder = new PushServiceBinder();

	private PushCore pushCore;

	public class PushServiceBinder extends IPushService.Stub {

		@Override
		public double getVersion() {
			// A constant, separate from PushManager.getVersion, which asks PushClient.
			return 1.06D;
		}

		@Override
		public void register(String packageName, String appKey, String appSecret,
				String sdkVersion, String appVersion) {
			pushCore.sendCommandWithData(
					5,
					BundleUtil.of("packageName", packageName,
							"appKey", appKey, "appSecret", appSecret,
							"sdkVersion", sdkVersion, "appVersion", appVersion)
			);
		}

		@Override
		public void loginV2(String packageName, String appKey, String appSecret,
				String clientId, String sdkVersion, String appVersion,
				long lastSyncTime) {
			// Both login variants send command 6; this one also passes the package name and the
			// SDK and app versions.
			pushCore.sendCommandWithData(
					6,
					BundleUtil.of("packageName", packageName,
								"appKey", appKey, "appSecret", appSecret,
								"clientId", clientId, "sdkVersion", sdkVersion,
								"appVersion", appVersion, "syncTime", lastSyncTime)
			);
		}

		@Override
		public void login(String appKey, String appSecret, String clientId, long lastSyncTime) {
			pushCore.sendCommandWithData(
					6,
					BundleUtil.of("appKey", appKey, "appSecret", appSecret,
					"clientId", clientId, "syncTime", lastSyncTime)
			);
		}

		@Override
		public void logout(String appKey, String clientId) {
			pushCore.sendCommandWithData(
					7,
					BundleUtil.of("appKey", appKey, "clientId", clientId)
			);
		}

		@Override
		public Bundle getRuntimeInfo() {
			return RuntimeInfo.collect();
		}

		@Override
		public boolean isConnected() {
			return ConnectionService.getInstance().isConnected();
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding also sends command 3 with the binding intent's extras before the binder is
		// returned.
		pushCore.sendCommandWithData(3, intent.getExtras());
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PushConfiguration.applyModes(this);
		pushCore = PushCore.getInstance(this);
		Logger.debug("PushService", "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug("PushService", "onDestroy()");
		// Command 2 is sent while the instance still exists; destroyInstance comes after it.
		pushCore.sendCommand(2);
		PushCore.destroyInstance();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Logger.debug("PushService", "onStartCommand()");

		// Command 1 is sent on every start request, including repeated ones.
		pushCore.sendCommand(1);

		return super.onStartCommand(intent, Service.START_STICKY,
				startId);
	}
}
