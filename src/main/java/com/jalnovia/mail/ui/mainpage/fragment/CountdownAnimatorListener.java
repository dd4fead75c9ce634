/*
 * Drives the send-code button through a countdown animation. On start it disables the button,
 * turns the text grey and sets the fragment's codeCountingDown flag. On end or cancel it
 * re-enables the button, restores countdownText and the accent colour, and clears the flag.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalnovia.android.R;

/**
 * 验证码倒计时动画监听
 */
class CountdownAnimatorListener extends AnimatorListenerAdapter {
    final LoginPageFragment fragment;
    final String countdownText;

    CountdownAnimatorListener(LoginPageFragment loginPageFrag, String countdownText) {
        fragment = loginPageFrag;
        this.countdownText = countdownText;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        fragment.sendCodeView.setEnabled(true);
        fragment.sendCodeView.setText(countdownText);
        fragment.sendCodeView.setTextColor(fragment.appContext.getResources().getColor(R.color.color_13c2c3));
        fragment.codeCountingDown = false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        fragment.sendCodeView.setEnabled(false);
        fragment.sendCodeView.setTextColor(fragment.appContext.getResources().getColor(com.melletix.k9.R.color.gray));
        fragment.codeCountingDown = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // End and cancel apply the same reset, so a countdown stopped early leaves the button as
        // usable as one that ran out.
        fragment.sendCodeView.setEnabled(true);
        fragment.sendCodeView.setText(countdownText);
        fragment.sendCodeView.setTextColor(fragment.appContext.getResources().getColor(R.color.color_13c2c3));
        fragment.codeCountingDown = false;
    }
}
