/*
 * Dialog button listener for the contact detail screen that closes its dialog and takes no other
 * action.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;

class ContactDetailDismissListener
  implements DialogInterface.OnClickListener
{
  final ContactDetailActivity activity;

  ContactDetailDismissListener(ContactDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
