/*
 * When the dialog is dismissed, plays the exit animation on the activity's mask layout. The mask
 * stays visible while it animates out, and ExitAnimationListener hides it once the animation ends.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

import android.content.DialogInterface;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalnovia.android.R;

class PopDismissListener implements DialogInterface.OnDismissListener {

	final ImageChooserActivity activity;

	PopDismissListener(ImageChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popwindow_exit);
		animation.setAnimationListener(new ExitAnimationListener(this));
		activity.maskLayout.startAnimation(animation);
	}
}
