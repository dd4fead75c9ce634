/*
 * Scroll listener for LocalContactActivity's list. It sets isLoading while the user drags, records
 * the first visible row in count during a drag, and shows the navigation bar when scrolling stops
 * at the top.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;
import android.widget.AbsListView;

class LocalContactScrollListener implements AbsListView.OnScrollListener {

    final LocalContactActivity localContactActivity;

    LocalContactScrollListener(LocalContactActivity localcontactActivity) {
        localContactActivity = localcontactActivity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case SCROLL_STATE_IDLE: {
            // Both idle and fling clear isLoading, so count follows only finger-driven scrolling.
            localContactActivity.isLoading = false;
            if (localContactActivity.listView.getFirstVisiblePosition() == 0) {
                localContactActivity.navigationBar.setVisibility(View.VISIBLE);
            }
            break;
        }
        case SCROLL_STATE_TOUCH_SCROLL: {
            localContactActivity.isLoading = true;
            break;
        }
        case SCROLL_STATE_FLING: {
            localContactActivity.isLoading = false;
            break;
        }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The two comparisons together mean any change; e.g. count 3 and first visible 5 while
        // dragging sets count to 5.
        if (localContactActivity.isLoading && (firstVisibleItem > localContactActivity.count
                || firstVisibleItem < localContactActivity.count)) {
            localContactActivity.count = firstVisibleItem;
        }
    }
}
