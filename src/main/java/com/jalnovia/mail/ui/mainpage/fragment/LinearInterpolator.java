/*
 * Identity time interpolator: the output fraction equals the input, so 0.25 of the elapsed time
 * gives 0.25 of the progress.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.animation.TimeInterpolator;

/**
 * 线性插值，原样返回输入
 */
class LinearInterpolator implements TimeInterpolator {
    final LoginPageFragment fragment;
    LinearInterpolator(LoginPageFragment loginPageFrag) {
        fragment = loginPageFrag;
    }

    @Override
    public float getInterpolation(float input) {
        return input;
    }
}
