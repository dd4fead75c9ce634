package com.jalnovia.mail.ui.mainpage.utils;

import android.content.Context;

/**
 * Screen sizes in whole pixels.
 */
public class DensityUtil {

	/** A size already in pixels (as Resources.getDimension gives it), rounded to whole pixels. */
	public static int convertSize(Context context, float px) {
		return (int) (px + 0.5f);
	}
}
