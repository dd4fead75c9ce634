package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;

/**
 * Adds an empty row with flag true, the same call EmailFieldWatcher makes for the address list.
 */
class ShowFieldClickListener
  implements View.OnClickListener
{
  final ContactEditActivity activity;

  ShowFieldClickListener(ContactEditActivity paramContactEditActivity)
  {
    this.activity = paramContactEditActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.addContactItem(true, "");
  }
}
