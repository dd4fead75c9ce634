package com.jalnovia.mail.ui.mainpage.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returning false leaves the touch unconsumed, so the view still handles it as usual.
 */
class EmlTouchListener
  implements View.OnTouchListener
{
  final EMLDetailActivity activity;

  EmlTouchListener(EMLDetailActivity paramEMLDetailActivity)
  {
    this.activity = paramEMLDetailActivity;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    return false;
  }
}
