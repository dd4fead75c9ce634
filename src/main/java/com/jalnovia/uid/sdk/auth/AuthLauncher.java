/*
 * Launches an authorization activity. It prefers the copy of that activity inside another app that
 * is running the same auth service class. Otherwise it starts the local service and the local
 * activity. authorize() tries to bind to the other app's service; on connect it reads the remote
 * version and either opens the activity in that app's package or asks the remote service to exit
 * and falls back. The static boundComponent caches the last bound service across instances and is
 * cleared when a bind fails or the local service starts. The action, uri, bundle and request code
 * stored on the instance are applied to whichever activity is launched.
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

import com.jalnovia.uid.sdk.c.UIDStringUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 启动授权
 */
public class AuthLauncher {

	static final String TAG = AuthLauncher.class.getSimpleName();
	/**
	 * Shared by every launcher instance; bindAuthService reads it before scanning running
	 * services, so a later call can skip the scan.
	 */
	static private ComponentName boundComponent = null;

	Context context;
	private String action;
	private Uri uri;
	private Bundle bundle;
	int requestCode;
	private Class activityClass;

	ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// A lost connection is handled like having no remote service: the local service and
			// activity are started.
			fallbackAuth();
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			IAuthService authService = IAuthService.AuthServiceStub.asInterface(service);
            // The binding is released before the remote calls; the calls below go through the
            // authService reference obtained above.
            context.unbindService(connection);

			try {
				// If lower than target version(1.06), exit auth and do local auth api
				if (authService.getVersion() >= 1.06) {
					// The launcher's activity class name is joined with the remote package, so the
					// remote app needs an activity under that same class name.
					startRemoteActivity(context, name.getPackageName(), requestCode);
				} else {
					// Stop old auth service
					authService.exitAuth();

					// Then do local auth api
					fallbackAuth();
				}
			} catch (Exception e) {
				// Any failure of the remote calls, including a RemoteException from a dead
				// process, ends in the local path.
				Log.e(TAG, "onServiceConnected", e);
				fallbackAuth();
			}
		}

	};

	public AuthLauncher(Context context, Class<?> targetActivity,
			String action, Uri uri, Bundle bundle, int requestCode)
	{
		this.context = context;
		this.action = action;
		this.uri = uri;
		this.bundle = bundle;
		this.requestCode = requestCode;
		this.activityClass = targetActivity;
	}

	public AuthLauncher(Context context, Class<?> targetActivity)
	{
		this(context, targetActivity, null, null, null, 0);
	}

	public void authorize()
	{
		// When bindService fails, the connection callbacks never run, so the fallback has to be
		// called directly here.
		if (!bindAuthService(context, connection))
			fallbackAuth();
	}

	protected void fallbackAuth()
	{
		// Starting the local service makes it visible to findExistedService calls made from other
		// packages.
		startAuthService(context);
		startLocalActivity(context, requestCode);
	}

	static protected boolean bindAuthService(Context context,
			ServiceConnection connection)
	{
		// At most two passes. If a cached component fails to bind, the cache is cleared and the
		// second pass rescans the running services. With no cache, a failed first bind leads to a
		// second scan that may find the same component again.
		for (int retry = 0; retry < 2; retry++) {
			// Check if cached service exist(will null after loss)
			ComponentName component = boundComponent;

			// Search for system running service
			if (component == null) {
				component = findExistedService(context, UIDAuthService.class.getName());
			}

			// Stop if no service was found or it belongs to this package
			if (component == null || UIDStringUtils.equals(component.getPackageName(), context.getPackageName())) {
				break;
			}

			// Bind to existed service
			try {
				Intent intent = new Intent(UIDAuthService.ACTION_SSO_AUTH, null);
                intent.setClassName(component.getPackageName(), component.getClassName());
                // BIND_AUTO_CREATE lets the system create the service again if its process ended
                // after the scan.
                if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
					boundComponent = component;
					return true;
				}
			} catch (Exception e) {
				Log.e(TAG, "bind service failed", e);
			}

			// Could not bind service, force reset cache and retry
			boundComponent = null;
		}

		return false;
	}

	static protected void startAuthService(Context context)
	{
		try {
			// An explicit intent to this package's own service class.
			Intent intent = new Intent(UIDAuthService.ACTION_SSO_AUTH, null, context, UIDAuthService.class);
			context.startService(intent);

			// Reset cached service
			boundComponent = null;
		} catch (Exception e) {
			Log.e(TAG, "start auth service failed", e);
		}
	}

	protected boolean startRemoteActivity(Context context, String packageName, int requestCode)
	{
		// action and uri are null when the short constructor was used; the component alone then
		// selects the target.
		Intent intent = new Intent(action, uri);
		intent.setComponent(new ComponentName(packageName, activityClass.getName()));
		if (bundle != null)
			intent.putExtras(bundle);
		try {
			// A launch failure inside launchIntent falls back to the local service and activity.
			launchIntent(this.context, intent, requestCode);
		} catch (Exception e) {
			Log.e(TAG, "start remote auth activity failed", e);
			fallbackAuth();
			return false;
		}
		return true;
	}

	protected void startLocalActivity(Context context, int requestCode)
	{
		Intent intent = new Intent(action, uri, context, activityClass);
		if (bundle != null)
			intent.putExtras(bundle);
		launchIntent(this.context, intent, requestCode);
	}

	protected void launchIntent(Context context, Intent intent, int requestCode)
	{
		// Only an Activity context can receive a result under requestCode; any other context needs
		// FLAG_ACTIVITY_NEW_TASK and gets no result.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Returns the first running service from another package whose class name equals className
	 * exactly, or null. The Integer.MAX_VALUE limit asks for every running service the platform
	 * reports to this caller.
	 */
	public static ComponentName findExistedService(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
		for (Iterator<ActivityManager.RunningServiceInfo> iter = runningServices.iterator(); iter.hasNext(); ) {
			ActivityManager.RunningServiceInfo serviceInfo = iter.next();
			ComponentName service = serviceInfo.service;
			// skip self
			if (UIDStringUtils.equals(service.getPackageName(), context.getPackageName())) {
				continue;
			}
			// instanceof matched
			if (UIDStringUtils.equals(service.getClassName(), className)) {
				return service;
			}
		}

		return null;
	}

	public Context getContext() {
		return context;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public Uri getUri() {
		return uri;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

}
