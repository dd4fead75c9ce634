/*
 * On each animation frame, writes the animator's current integer value into the send-code button
 * as a seconds countdown and keeps the button text gray.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;

import com.melletix.k9.R;

class CountdownUpdateListener implements AnimatorUpdateListener {
	
	final FreeflowAuthenDialogActivity activity;
	
	CountdownUpdateListener(FreeflowAuthenDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The animator must produce Integer values (for example one built with
		// ValueAnimator.ofInt); a float animator would make this cast fail.
		Integer i = (Integer) animation.getAnimatedValue();
		activity.sendCodeButton.setText(String.format("已发送(%1$ds)", i));
		activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.gray));
	}
}
