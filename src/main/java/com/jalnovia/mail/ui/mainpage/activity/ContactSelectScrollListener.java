/*
 * Hides the picker's navigation bar while the user drags the list onward. onScrollStateChanged
 * sets activity.loaded only during a touch scroll. onScroll then compares the first visible item
 * with the position stored in activity.mode.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;
import android.widget.AbsListView;

class ContactSelectScrollListener
  implements AbsListView.OnScrollListener
{
  final ContactSelectActivity activity;

  ContactSelectScrollListener(ContactSelectActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    if (this.activity.loaded)
    {
      // Example: with mode 3, a first visible item of 5 hides the bar and stores 5; 3 returns
      // unchanged; 1 only stores 1 and leaves the bar as it is.
      if (firstVisibleItem > this.activity.mode) {
        this.activity.navigationBar.setVisibility(View.GONE);
      } else if (firstVisibleItem >= this.activity.mode) {
        return;
      }
      this.activity.mode = firstVisibleItem;
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // A touch scroll sets loaded. Idle and fling clear it, so only finger-driven scrolls are
    // tracked.
    switch (scrollState)
    {
    default:
      return;
    case SCROLL_STATE_FLING:
      this.activity.loaded = false;
      return;
    case SCROLL_STATE_TOUCH_SCROLL:
      this.activity.loaded = true;
      return;
    case SCROLL_STATE_IDLE:
    }
    this.activity.loaded = false;
    if (this.activity.listView.getFirstVisiblePosition() == 0) {
      return;
    }
  }
}
