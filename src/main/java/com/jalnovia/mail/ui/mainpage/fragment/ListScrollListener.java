package com.jalnovia.mail.ui.mainpage.fragment;

import android.view.View;
import android.widget.AbsListView;

/**
 * Hides the alphabet bar's letter bubble once the contact list is scrolled by hand.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
	final ContactPulseFragment fragment;

	ListScrollListener(ContactPulseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && fragment.fastPositionView != null) {
			fragment.fastPositionView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
