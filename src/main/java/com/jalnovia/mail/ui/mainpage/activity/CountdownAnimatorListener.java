/*
 * Ties the resend countdown animation to the code-entry screen. While it runs, the resend view is
 * disabled and isCounting is true. When it is cancelled or ends, the view is re-enabled, its label
 * is restored to the text captured before counting, the flag is cleared and the resend button
 * colour is reset.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalnovia.android.R;

class CountdownAnimatorListener extends AnimatorListenerAdapter {
    final WritePhoneCheckCode activity;
    /**
     * Label shown before the countdown started, put back when it stops.
     */
    final String originText;

    CountdownAnimatorListener(WritePhoneCheckCode writePhoneCheckCode, String str) {
        this.activity = writePhoneCheckCode;
        this.originText = str;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator arg0) {
        // ValueAnimator.cancel() calls onAnimationCancel and then onAnimationEnd. After a cancel
        // this restore therefore runs twice, with the same result.
        super.onAnimationCancel(arg0);
        this.activity.unreceivedView.setEnabled(true);
        this.activity.unreceivedView.setText(this.originText);
        this.activity.isCounting = false;
        this.activity.resendButton.setTextColor(this.activity.getResources().getColorStateList(R.color.light_blue));
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator arg0) {
        super.onAnimationStart(arg0);
        this.activity.unreceivedView.setEnabled(false);
        this.activity.isCounting = true;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.activity.unreceivedView.setEnabled(true);
        this.activity.unreceivedView.setText(this.originText);
        this.activity.isCounting = false;
        this.activity.resendButton.setTextColor(this.activity.getResources().getColorStateList(R.color.light_blue));
    }
}
