/*
 * Time interpolator that maps the elapsed fraction straight to the output, so an animator using it
 * changes its value at a constant rate with no easing at start or end.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.animation.TimeInterpolator;

/**
 * Linear interpolator: returns the input unchanged.
 */
class IdentityInterpolator implements TimeInterpolator {
	final FreeflowAuthenDialogActivity activity;
	
	IdentityInterpolator(FreeflowAuthenDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public float getInterpolation(float input) {
		return input;
	}
}
