/*
 * One shared instance holds the application context and the class name of the foreground activity.
 * That name is set from the context passed at construction, from any later getInstance call given
 * an Activity, and from the resume callback. checkPermissions asks the application context.
 */
package cn.sharesdk.open.statistics.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * What the statistics agent asks of the device: the screen in front, and whether a permission is
 * held.
 */
public class DeviceHelper {
	private static DeviceHelper instance;
	private final Context context;
	private String activityName = "";

	private DeviceHelper(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// This tests the context that was passed in, not the stored one, because an application
		// context is never an Activity.
		if (context instanceof Activity) {
			activityName = context.getClass().getName();
		}
		// The callbacks are registered only when the first instance is built; only the resume
		// event changes anything.
		if (this.context instanceof Application) {
			((Application) this.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				public void onActivityResumed(Activity activity) {
					activityName = activity.getClass().getName();
				}
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				}
				public void onActivityStarted(Activity activity) {
				}
				public void onActivityPaused(Activity activity) {
				}
				public void onActivityStopped(Activity activity) {
				}
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}
				public void onActivityDestroyed(Activity activity) {
				}
			});
		}
	}

	public static synchronized DeviceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceHelper(context);
		}
		// Each later call with an Activity replaces the name, even before that Activity resumes.
		if (context instanceof Activity) {
			instance.activityName = context.getClass().getName();
		}
		return instance;
	}

	/**
	 * The class name of the screen that last came to the front.
	 */
	public String getActivityName() {
		return activityName;
	}

	public boolean checkPermissions(String permission) {
		// True when the app itself or the process calling it holds the permission.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
