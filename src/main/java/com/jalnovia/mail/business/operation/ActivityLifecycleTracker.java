/*
 * Tracks whether any of the app's activities is in the foreground by registering for lifecycle
 * callbacks on the Application. A resume marks the app foreground at once. A pause only schedules
 * a BackgroundCheckRunnable 500 ms later, which clears foreground if no resume came in between, so
 * switching activities never reports background. The paused and foreground flags are
 * package-visible for that runnable, and the Handler posts to the looper of the thread that
 * created the tracker.
 */
package com.jalnovia.mail.business.operation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

public class ActivityLifecycleTracker implements
		Application.ActivityLifecycleCallbacks {
	public static final String LOG_TAG = ActivityLifecycleTracker.class
			.getName();
	boolean paused = true;
	/**
	 * 是否在前台运行
	 */
	boolean foreground = false;
	private static ActivityLifecycleTracker instance;
	private Handler handler = new Handler();
	private Runnable backgroundCheck;
	private String currentActivityName = "";

	/**
	 * Registers only on the first call; later calls return the same instance and ignore their
	 * argument.
	 */
	public static ActivityLifecycleTracker install(Application app) {
		if (instance == null) {
			instance = new ActivityLifecycleTracker();
			app.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	public boolean isInBackground() {
		return !foreground;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		paused = false;
		boolean wasBackground = !foreground;
		foreground = true;
		currentActivityName = activity.getClass().getSimpleName();
		if (backgroundCheck != null) {
			handler.removeCallbacks(backgroundCheck);
		}
		if (wasBackground) {
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		paused = true;
		if (backgroundCheck != null) {
			handler.removeCallbacks(backgroundCheck);
		}
		// 延迟检查是否已切到后台
		handler.postDelayed(backgroundCheck = new BackgroundCheckRunnable(this), 500);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}
}
