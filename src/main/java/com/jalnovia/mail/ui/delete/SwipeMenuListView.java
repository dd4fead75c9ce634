package com.jalnovia.mail.ui.delete;

import android.content.Context;
import android.util.AttributeSet;

import com.swipelistview.SwipeMenu;
import com.swipelistview.SwipeMenuCreator;

/**
 * A list whose rows slide left under a swipe to show the menu its SwipeMenuCreatorListener fills;
 * a tap on a menu item reaches the OnMenuItemClickListener with the row's position and the item's
 * index, and closes the menu.
 */
public class SwipeMenuListView extends com.swipelistview.SwipeMenuListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, RowSwipeMenu menu, int index);
	}

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(final SwipeMenuCreatorListener creator) {
		setMenuCreator(creator == null ? null : new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				creator.create(new RowSwipeMenu(menu));
			}
		});
	}

	public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
		setOnMenuItemClickListener(listener == null ? null
				: new com.swipelistview.SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
						listener.onMenuItemClick(position, new RowSwipeMenu(menu), index);
						return false;
					}
				});
	}
}
