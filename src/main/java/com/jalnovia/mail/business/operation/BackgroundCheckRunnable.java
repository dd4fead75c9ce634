/*
 * Delayed check posted by ActivityLifecycleTracker after a pause: it marks the app as background
 * only if the tracker is still paused and still foreground, and otherwise only logs.
 */
package com.jalnovia.mail.business.operation;

import android.util.Log;

class BackgroundCheckRunnable implements Runnable {
	final ActivityLifecycleTracker owner;

	BackgroundCheckRunnable(ActivityLifecycleTracker tracker) {
		owner = tracker;
	}

	@Override
	public void run() {
		if (owner.foreground && owner.paused) {
			owner.foreground = false;
			Log.i(ActivityLifecycleTracker.LOG_TAG, "went background");
		} else {
			Log.i(ActivityLifecycleTracker.LOG_TAG, "still foreground");
		}
	}
}
