/*
 * Hides the activity's mask layout; ExitAnimationListener posts it once the exit animation
 * finishes, and it reaches the activity through that listener's owner.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

import android.view.View;

class HidePopRunnable implements Runnable {
	final ExitAnimationListener owner;

	HidePopRunnable(ExitAnimationListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.activity.maskLayout.setVisibility(View.GONE);
	}

}
