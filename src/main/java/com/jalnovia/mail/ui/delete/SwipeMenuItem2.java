package com.jalnovia.mail.ui.delete;

import android.content.Context;

import com.swipelistview.SwipeMenuItem;

/**
 * One button of a row's swipe menu (background, title, title size and colour, width in pixels).
 */
public class SwipeMenuItem2 extends SwipeMenuItem {

	public SwipeMenuItem2(Context context) {
		super(context);
	}
}
