/*
 * Click listener that calls addContactItem with true and an empty value, the same call
 * EmailFieldWatcher makes when an email field first gets text.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;

class ShowFieldClickListener
  implements View.OnClickListener
{
  final ContactEditActivity activity;

  ShowFieldClickListener(ContactEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.addContactItem(true, "");
  }
}
