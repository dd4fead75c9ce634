/*
 * Click listener that closes the contact detail activity's copyDialog and does nothing else.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;

class DismissPopupListener
  implements View.OnClickListener
{
  final ContactDetailActivity activity;

  DismissPopupListener(ContactDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.copyDialog.dismiss();
  }
}
