/*
 * Hides the soft keyboard as soon as the user starts dragging the mail list; scroll position
 * changes themselves are ignored.
 */
package com.jalnovia.mail.ui.showmail;

import android.widget.AbsListView;

class ReadMailListScrollListener implements AbsListView.OnScrollListener {
    ReadMailListScrollListener(ReadMailActivity readMailActivity) {
        this.activity = readMailActivity;
    }

    final ReadMailActivity activity;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the touch-scroll state triggers hiding; fling and idle leave the keyboard as it is.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            MailUtil.hideSoftKeyboard(activity);
        }

    }
}
