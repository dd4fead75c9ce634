/*
 * Linear time interpolator: returning the input fraction unchanged makes an animation advance at a
 * constant rate.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.animation.TimeInterpolator;

class PhoneCodeInterpolator implements TimeInterpolator {
    final WritePhoneCheckCode activity;

    PhoneCodeInterpolator(WritePhoneCheckCode writePhoneCheckCode) {
        this.activity = writePhoneCheckCode;
    }

    @Override // android.animation.TimeInterpolator
    public float getInterpolation(float input) {
        return input;
    }
}
