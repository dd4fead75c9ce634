package com.jalnovia.mail.ui.delete;

import android.content.Context;

import com.swipelistview.SwipeMenuItem;

/**
 * One button of a row's swipe menu (background, title, title size and colour, width in pixels).
 */
public class RowSwipeMenuItem extends SwipeMenuItem {

	public RowSwipeMenuItem(Context context) {
		super(context);
	}
}
