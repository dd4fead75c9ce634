/*
 * Scroll listener for LocalContactSelectActivity that tracks drags through isLoaded. It hides the
 * navigation bar while a drag moves down the list and shows it again when scrolling stops at the
 * first row.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;
import android.widget.AbsListView;

class LocalContactSelectScrollListener implements AbsListView.OnScrollListener {

    final LocalContactSelectActivity localContactSelectActivity;

    LocalContactSelectScrollListener(LocalContactSelectActivity localcontactSelectActivity) {
        localContactSelectActivity = localcontactSelectActivity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case SCROLL_STATE_IDLE: {
            localContactSelectActivity.isLoaded = false;
            if (localContactSelectActivity.listView.getFirstVisiblePosition() == 0) {
                localContactSelectActivity.navigationBar.setVisibility(View.VISIBLE);
            }
            break;
        }
        case SCROLL_STATE_TOUCH_SCROLL: {
            localContactSelectActivity.isLoaded = true;
            break;
        }
        case SCROLL_STATE_FLING: {
            localContactSelectActivity.isLoaded = false;
            break;
        }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Only drag scrolls are tracked; fling and idle both clear isLoaded.
        if (localContactSelectActivity.isLoaded) {
            // Example: unusedCount 4 and first visible 6 hides the bar and stores 6; then 3 stores
            // 3 but leaves the bar hidden; an equal value returns early.
            if (firstVisibleItem > localContactSelectActivity.unusedCount) {
                localContactSelectActivity.navigationBar.setVisibility(View.GONE);
            } else if (firstVisibleItem >= localContactSelectActivity.unusedCount) {
                return;
            }
            localContactSelectActivity.unusedCount = firstVisibleItem;

        }
    }
}
