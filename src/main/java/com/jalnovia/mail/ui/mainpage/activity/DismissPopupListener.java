package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;

/**
 * Closes the activity's copyDialog and does nothing else.
 */
class DismissPopupListener
  implements View.OnClickListener
{
  final ContactDetailActivity activity;

  DismissPopupListener(ContactDetailActivity paramContactDetailActivity)
  {
    this.activity = paramContactDetailActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.copyDialog.dismiss();
  }
}
