package com.jalnovia.mail.ui.view;

import com.jalnovia.android.R;

/**
 * The layout attributes of the app's own views, in the order of their indexes.
 */
public final class Styleable {
	/** fill and stroke colour, radius, spacing, auto fade, fade duration, stroke and fill style, always show */
	public static final int[] CircleFlowIndicator = R.styleable.CircleFlowIndicator;

	private Styleable() {
	}
}
