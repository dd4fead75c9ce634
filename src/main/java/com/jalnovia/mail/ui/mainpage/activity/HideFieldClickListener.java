/*
 * Click listener that calls addContactItem with false and an empty value, the same call
 * PhoneFieldWatcher makes when a phone field first gets text.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;

class HideFieldClickListener
  implements View.OnClickListener
{
  final ContactEditActivity activity;

  HideFieldClickListener(ContactEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.addContactItem(false, "");
  }
}
