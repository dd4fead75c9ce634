/*
 * Ease-out quintic curve: f(t) = (t−1)^5 + 1, so f(0)=0, f(0.5)=0.96875, f(1)=1.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator{
	public float getInterpolation(float t) {
		t -= 1.0f;
		return t * t * t * t * t + 1.0f;
	}

}
