/*
 * Hides the member list's navigation bar while the user drags toward later rows, and shows it
 * again once scrolling stops at the top. The scroll-state callback arms tracking only during a
 * touch drag; onScroll then compares the first visible row with the last one recorded in the
 * activity.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class MemberListScrollListener implements OnScrollListener {
	final GroupMemberSelectActivity activity;
	
	MemberListScrollListener(GroupMemberSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// The flag is cleared on idle and on fling, so only finger-driven movement can hide
			// the bar.
			activity.hasPendingSelection = false;

			// If list scrolled to top, display the bar again
			if (activity.listView.getFirstVisiblePosition() == 0) {
				activity.navigationBar.setVisibility(View.VISIBLE);
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			activity.hasPendingSelection = true;
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			activity.hasPendingSelection = false;
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// while touch-scrolling, hide the bar when the list moves down
		if (activity.hasPendingSelection) {
			// With 4 recorded, a first visible row of 6 hides the bar and records 6; a first
			// visible row of 4 returns early; a first visible row of 2 only records 2 and leaves
			// the bar as it is.
			if (firstVisibleItem > activity.pendingCount) {
				activity.navigationBar.setVisibility(View.GONE);
			} else if (firstVisibleItem >= activity.pendingCount) {
				return;
			}

			activity.pendingCount = firstVisibleItem;
		}
	}

}
