/*
 * Dialog button listener for the contact edit screen that closes its dialog and does nothing else.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;

class ContactEditDismissListener
  implements DialogInterface.OnClickListener
{
  final ContactEditActivity activity;

  ContactEditDismissListener(ContactEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
