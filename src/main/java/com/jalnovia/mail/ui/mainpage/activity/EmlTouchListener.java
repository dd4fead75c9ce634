/*
 * Touch listener for the EML detail screen that returns false, so every touch goes on to the
 * view's normal handling.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.MotionEvent;
import android.view.View;

class EmlTouchListener
  implements View.OnTouchListener
{
  final EMLDetailActivity activity;

  EmlTouchListener(EMLDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    return false;
  }
}
