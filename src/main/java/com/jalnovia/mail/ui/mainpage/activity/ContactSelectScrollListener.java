package com.jalnovia.mail.ui.mainpage.activity;

import android.widget.AbsListView;

/**
 * During a touch scroll, hides navigationBar when the first visible index passes mode, which
 * stores the last index seen.
 */
class ContactSelectScrollListener
  implements AbsListView.OnScrollListener
{
  final ContactSelectActivity activity;

  ContactSelectScrollListener(ContactSelectActivity paramContactSelectActivity)
  {
    this.activity = paramContactSelectActivity;
  }

  @Override
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    if (this.activity.loaded)
    {
      // Moving down hides the bar and records the index, and moving up only records it. The same
      // index returns early.
      if (paramInt1 > this.activity.mode) {
        this.activity.navigationBar.setVisibility(8);
      } else if (paramInt1 >= this.activity.mode) {
        return;
      }
      this.activity.mode = paramInt1;
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    // 1 (touch scroll) sets loaded. 0 (idle) and 2 (fling) clear it, so only finger-driven scrolls
    // are tracked.
    switch (paramInt)
    {
    default:
      return;
    case 2:
      this.activity.loaded = false;
      return;
    case 1:
      this.activity.loaded = true;
      return;
    case 0:
    }
    this.activity.loaded = false;
    if (this.activity.listView.getFirstVisiblePosition() == 0) {
      return;
    }
  }
}
