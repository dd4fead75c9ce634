/*
 * On each animation frame, writes the animator's current integer into the send-code button text as
 * a seconds counter; for example, a value of 42 shows 42s.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.animation.ValueAnimator;

import com.melletix.k9.R;

/**
 * 更新倒计时显示
 */
class CountdownUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LoginPageFragment fragment;

    CountdownUpdateListener(LoginPageFragment loginPageFrag) {
        fragment = loginPageFrag;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes the animator was built with integer values; a float animator would
        // throw a ClassCastException here.
        Integer currentValue = (Integer) animation.getAnimatedValue();
        fragment.sendCodeView.setText(String.format("已发送(%1$ds)", currentValue));
        fragment.sendCodeView.setTextColor(fragment.appContext.getResources().getColor(R.color.gray));
    }
}
