/*
 * Links the send-code button to the countdown animator. When the animation starts, the button is
 * disabled, grayed and codeSending is set. When it ends or is cancelled, the button is re-enabled,
 * relabeled, turned white and codeSending is cleared, so either way of stopping leaves the button
 * usable.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.melletix.k9.R;

class SendButtonAnimatorListener extends AnimatorListenerAdapter {
	final FreeflowAuthenDialogActivity activity;
	
	SendButtonAnimatorListener(FreeflowAuthenDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {
		super.onAnimationCancel(animation);
		// Re-enable the send button
		activity.sendCodeButton.setEnabled(true);
		// Reset the text to "Send"
		activity.sendCodeButton.setText("发送");
		activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.white));
		// Android calls onAnimationEnd after onAnimationCancel as well, so on cancel this reset
		// runs twice; both runs set the same fixed values.
		activity.codeSending = false;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		// Disable the send button
		activity.sendCodeButton.setEnabled(false);
		activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.gray));
		// codeSending stays true from the start of the countdown until it ends or is cancelled.
		activity.codeSending = true;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		// Re-enable the send button
		activity.sendCodeButton.setEnabled(true);
		// Reset the text to "Send"
		activity.sendCodeButton.setText("发送");
		activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.white));
		activity.codeSending = false;
	}
}
