/*
 * Shows the seconds left in the verification-code countdown on the resend view, on every animator
 * frame.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.animation.ValueAnimator;

class CheckCodeCountdownUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final WritePhoneCheckCode activity;

    CheckCodeCountdownUpdateListener(WritePhoneCheckCode writePhoneCheckCode) {
        this.activity = writePhoneCheckCode;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator arg0) {
        // The cast assumes an int-valued animator. A value of 42 renders as the sent label
        // followed by (42s).
        Integer value = (Integer) arg0.getAnimatedValue();
        this.activity.unreceivedView.setText(String.format("已发送(%1$ds)", value));
    }
}
