/*
 * Runs a sign-in flow that prefers a UIDAuthService already running in another package and falls
 * back to the copy inside this app. authorize() tries to bind to that remote service; if binding
 * succeeds, mConnection asks for its version and, at 1.0 or above, starts the auth activity class
 * inside the remote package. Any other outcome starts the local service and then the local auth
 * activity. A static component name caches the last remote service bound across all instances. The
 * context must be an Activity, since results come back through startActivityForResult.
 */
package com.jalnovia.uid.sdk.auth;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class SSOAuth {

	static final String TAG = SSOAuth.class.getSimpleName();

	/**
	 * Unbinds as soon as it connects, because the binder is needed for only the one version check;
	 * a disconnect also falls back to the local path.
	 */
	ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
			startServiceAndAuth();
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			UIDServiceBinder serviceBinder = UIDServiceBinder.Stub.asInterface(service);
			mContext.unbindService(mConnection);
			try {
				// A version below 1.0 stops that remote service before falling back; any
				// exception, including a RemoteException, also falls back.
				if (serviceBinder.getVersion() >= 1.0) {
					startRemoteAuthActivity(mContext, name.getPackageName(), mRequestCode);
				} else {
					serviceBinder.stopService();
					startServiceAndAuth();
				}
			} catch (Exception e) {
				Log.e(TAG, "onServiceConnected", e);
				startServiceAndAuth();
			}
		}
	};

	Context mContext;

	private String mAction;
	private Uri	mUri;
	private Bundle mBundle;
	/**
	 * Package-private so mConnection can read it.
	 */
	int	mRequestCode;
	private Class	mAuthActivityClass;

	public SSOAuth(Context context, Class<?> authActivityClass) {
		// Leaves action, URI and bundle null and the request code at 0.
		this(context, authActivityClass, null, null, null, 0);
	}

	public SSOAuth(Context context, Class<?> authActivityClass, String action, Uri uri, Bundle bundle, int requestCode) {
		mContext = context;
		mAction = action;
		mUri = uri;
		mBundle = bundle;
		mRequestCode = requestCode;
		mAuthActivityClass = authActivityClass;
	}

	/**
	 * 授权
	 */
	public void authorize() {
		// Binding is asynchronous: when it returns true, the flow continues in
		// mConnection.onServiceConnected, so the local path runs here only when no bind was made.
		if (!bindRemoteAuthService(mContext, mConnection)) {
			startServiceAndAuth();
		}
	}

	/**
	 * 开启服务
	 */
	protected void startServiceAndAuth() {
		startAuthService(mContext);
		startAuthActivity(mContext, mRequestCode);
	}

	/**
	 * Set after a successful bind; cleared after a failed bind attempt and after the local service
	 * is started, so the next lookup scans running services again.
	 */
	static private ComponentName sServiceComponentName;

	/**
	 * 绑定授权服务，允许内部重试两次
	 */
	protected static boolean bindRemoteAuthService(Context context, ServiceConnection conn) {
		// At most two attempts. If a cached component no longer binds, the first attempt clears
		// the cache and the second scans the running services. The loop stops at once when nothing
		// is found or the service belongs to this app.
		boolean result = false;
		// retry to find the exist auth service
		for (int n = 0; n < 2; n++) {
			// 寻找已经启动的服务
			ComponentName existService = (sServiceComponentName == null) ? findExistedService(context,
					UIDAuthService.class.getName()) : sServiceComponentName;

			// 找到
			if (existService != null) {
				// 找的包名和本程序的包名又一致，不能自己绑自己
				if (!existService.getPackageName().equals(context.getPackageName())) {

					try {
						// 绑定服务
						Intent service = new Intent("uid.intent.action.ssoauth", null);
						service.setClassName(existService.getPackageName(), existService.getClassName());
						// 绑定成功
						if (context.bindService(service, conn, Context.BIND_AUTO_CREATE)) {
							sServiceComponentName = existService;
							result = true;
							break;
						}
					} catch (Exception e) {
						Log.e(TAG, "bind service failed", e);
					}
				} else {
					break;
				}
				// Reached only when bindService returned false or threw.
				sServiceComponentName = null;
			} else {	// 没找到已启动的服务
				break;
			}

		}

		return result;
	}

	/**
	 * 启动授权服务
	 */
	protected static void startAuthService(Context context) {
		try {
			context.startService(new Intent("uid.intent.action.ssoauth", null, context, UIDAuthService.class));
			sServiceComponentName = null;
		} catch (Exception e) {
			Log.e(TAG, "start auth service failed", e);
		}
	}

	/**
	 * 启动授权activity
	 */
	protected boolean startRemoteAuthActivity(Context context, String packageName, int requestCode) {
		boolean result = true;
		Intent intent = new Intent(mAction, mUri);

		// Resolves the same activity class name inside the remote package.
		intent.setComponent(new ComponentName(packageName, mAuthActivityClass.getName()));

		if (mBundle != null) {
			intent.putExtras(mBundle);
		}

		// A failed start falls back to the local path and returns false.
		try {
			((Activity) mContext).startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			result = false;
			Log.e(TAG, "start remote auth activity failed", e);
			startServiceAndAuth();
		}

		return result;
	}

	/**
	 * 启动授权activity
	 */
	protected void startAuthActivity(Context context, int requestCode) {
		// Explicit intent to the auth activity class in this app; unlike the remote start,
		// failures here are not caught.
		Intent intent = new Intent(mAction, mUri, context, mAuthActivityClass);

		if (mBundle != null) {
			intent.putExtras(mBundle);
		}
		((Activity) mContext).startActivityForResult(intent, requestCode);
	}

	public static ComponentName findExistedService(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE lifts the list limit; the first match outside this app's package wins,
		// otherwise null.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			ComponentName compName = service.service;
			if (!compName.getPackageName().equals(context.getPackageName())) {
				if (compName.getClassName().equals(className)) {
					return compName;
				}
			}
		}
		return null;
	}

	/**
	 * @return the mContext
	 */
	public Context getContext() {
		return mContext;
	}

	public void setAction(String action) {
		mAction = action;
	}

	public String getAction() {
		return mAction;
	}


	public void setUri(Uri uri) {
		mUri = uri;
	}

	public Uri getUri() {
		return mUri;
	}

	public void setBundle(Bundle bundle) {
		mBundle = bundle;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	public void setRequestCode(int requestCode) {
		mRequestCode = requestCode;
	}

	public int getRequestCode() {
		return mRequestCode;
	}
}
