/*
 * When the mask layout's exit animation ends, posts a HidePopRunnable to the activity's handler.
 * The mask is hidden there rather than inside the callback.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

import android.view.animation.Animation;

class ExitAnimationListener implements Animation.AnimationListener {

	final PopDismissListener owner;

	ExitAnimationListener(PopDismissListener owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.activity.handler.post(new HidePopRunnable(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
