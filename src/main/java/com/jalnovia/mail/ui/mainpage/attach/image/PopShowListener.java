/*
 * When the dialog appears, makes the activity's mask layout visible and plays the enter animation
 * on it; PopDismissListener does the reverse on dismiss.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalnovia.android.R;

class PopShowListener implements DialogInterface.OnShowListener {
	final ImageChooserActivity activity;

	PopShowListener(ImageChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// The mask is made visible first, since an animation on a GONE view is not drawn.
		activity.maskLayout.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popwindow_enter);
		activity.maskLayout.startAnimation(animation);
	}
}
