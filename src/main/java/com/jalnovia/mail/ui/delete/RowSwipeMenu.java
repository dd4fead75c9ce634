package com.jalnovia.mail.ui.delete;

import android.content.Context;

import com.swipelistview.SwipeMenu;
import com.swipelistview.SwipeMenuItem;

import java.util.List;

/**
 * The menu behind one row of a SwipeMenuListView: the items are kept in the list's own row menu,
 * in order from left to right.
 */
public class RowSwipeMenu {

	private final SwipeMenu menu;

	RowSwipeMenu(SwipeMenu menu) {
		this.menu = menu;
	}

	public Context getContext() {
		return menu.getContext();
	}

	public void addMenuItem(RowSwipeMenuItem item) {
		menu.addMenuItem(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menu.getMenuItems();
	}
}
