/*
 * Runs on a background thread, raising the life fragment's progress by one every progressDelay ms
 * up to target, then posts a header-image reveal one second later.
 */
package com.jalnovia.mail.ui.contactlife.fragment;

import android.os.SystemClock;

class ProgressRunnable implements Runnable {
	final LifeFragment fragment;
	final int target;

	ProgressRunnable(LifeFragment lifeFragment, int per) {
		fragment = lifeFragment;
		target = per;
	}

	@Override
	public void run() {
		while (fragment.progress < target) {
			// sleep
			SystemClock.sleep(fragment.progressDelay);
			fragment.progress++;
			fragment.progressBar.setProgress(fragment.progress);
		}
		// A target of zero never shows the image.
		if (fragment.progress == target && fragment.progress != 0) {
			// 显示流量描述图片
			fragment.handler.postDelayed(new DelayedShowRunnable(this), 1000);
		}

	}
	
}
