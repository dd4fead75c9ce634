/*
 * Builds the single delete item in each swipe menu: a colored background, an 80 dp width, a delete
 * icon and a white title with size 18.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.swipelistview.SwipeMenu;
import com.swipelistview.SwipeMenuCreator;
import com.swipelistview.SwipeMenuItem;

/** Swipe menu creator. */
class GroupSwipeMenuCreator implements SwipeMenuCreator {
	final GroupActivity activity;
	
	GroupSwipeMenuCreator(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
		deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FF767A")));
		// The width is given in dp and converted by the helper, so the item scales with the screen
		// density.
		deleteItem.setWidth(ScreenUtil.dp2px(activity.context, 80));
		deleteItem.setIcon(R.drawable.contact_group_del);
		deleteItem.setTitleSize(18);
		deleteItem.setTitleColor(Color.WHITE);
		// This item ends up at index 0, which the menu click listener treats as delete.
		menu.addMenuItem(deleteItem);
	}
};
