/*
 * A background service that other apps bind to for the version handshake, and that runs a time
 * sync and an automatic registration each time it is started. Each start command may launch an NTP
 * query on a worker thread, at most about once a minute, and stores the gap between network and
 * device time in a static offset that getNetTimeOffset exposes. If the stored profile has no user
 * id, it starts auto registration and ignores the callback outcome. onDestroy restarts the service
 * unless the binder's exitAuth set stopRequested first.
 */
package com.jalnovia.uid.sdk.auth;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.jalnovia.uid.sdk.http.JsonResponseCallback;
import com.jalnovia.uid.sdk.c.NtpClient;
import com.jalnovia.uid.sdk.c.UIDStringUtils;
import com.jalnovia.uid.sdk.exception.OUCException;
import com.jalnovia.uid.sdk.user.UserManager;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public class UIDAuthService extends Service {

	static final private String TAG = UIDAuthService.class.getSimpleName();

	/**
	 * AuthLauncher uses this action both to bind to another app's copy of the service and to start
	 * this one.
	 */
	static final public String ACTION_SSO_AUTH = "uid.intent.action.ssoauth";

	private LocalAuthBinder binder = new LocalAuthBinder();
	private AuthServiceReceiver receiver = new AuthServiceReceiver();
    private UserManager userManager;

    private Thread syncThread;
    long lastSyncTime = 0;

	/**
	 * Milliseconds to add to System.currentTimeMillis to get network time; 0 until the first
	 * successful sync.
	 */
	static AtomicLong netTimeOffset = new AtomicLong(0);

	private boolean stopRequested = false;

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	class LocalAuthBinder extends IAuthService.AuthServiceStub {

		@Override
		public double getVersion() {
			// AuthLauncher opens a remote activity only for 1.06 or higher, so a client that binds
			// here calls exitAuth instead.
			return 1.05;
		}

		@Override
		public void exitAuth() {
			stopRequested = true;
			// stopRequested is set before stopSelf so that onDestroy skips the restart.
			stopSelf();
		}

	}

    @Override
	public void onCreate()
	{
		super.onCreate();

        Log.d(TAG, "onCreate");

        userManager = new UserManager(this);

		// register receiver
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(Intent.ACTION_USER_PRESENT);
		intentFilter2.addAction(Intent.ACTION_PACKAGE_RESTARTED);
		intentFilter2.setPriority(Integer.MAX_VALUE);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the service.
		registerReceiver(receiver, intentFilter2);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");

        syncNetTime();

        // 如无注册，则自动注册
        if (UIDStringUtils.isEmpty(userManager.getProfile().getUserId())) {
            Log.d(TAG, "Local OpenID is empty and auto register now");
            userManager.autoRegister(new JsonResponseCallback() {
                @Override
                public void onSuccess(JSONObject data) {

                }

                @Override
                public void onFailed(String errorCode, String message) {

                }

                @Override
                public void onException(OUCException e) {

                }
            });
        }

		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

        Log.d(TAG, "onDestroy()");

		unregisterReceiver(receiver);

        // 如果不是通过binder调用stop，则自动重启
		if (!stopRequested) {
			Intent intent = new Intent(this, UIDAuthService.class);
			startService(intent);
		}
	}

	private void syncNetTime()
	{
		// run it if it has not started, or at most every 60s
		if (syncThread == null || (!syncThread.isAlive() && System.currentTimeMillis() - lastSyncTime > 60000)) {
			syncThread = new Thread() {
                @Override
                public void run() {
                    NtpClient ntpClient = new NtpClient();
                    // 10000 is the query timeout in milliseconds.
                    if (ntpClient.requestTime("pool.ntp.org", 10000)) {
                        long now = System.currentTimeMillis();

                        // Advances the NTP reading by the elapsed-realtime time since it was
                        // taken, giving network time close to the moment now was read.
                        long ntpTime = ntpClient.getNtpTime() + SystemClock.elapsedRealtime() - ntpClient.getNtpTimeReference();
                        netTimeOffset.set(ntpTime - now);
                        lastSyncTime = System.currentTimeMillis();
                    }
                }
            };
			syncThread.start();
		}
	}

	static public long getNetTimeOffset()
	{
		return netTimeOffset.get();
	}

}
