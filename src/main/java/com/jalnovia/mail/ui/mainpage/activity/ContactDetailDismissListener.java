package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;

/**
 * Only closes the dialog. The contact and the activity are left as they are.
 */
class ContactDetailDismissListener
  implements DialogInterface.OnClickListener
{
  final ContactDetailActivity activity;

  ContactDetailDismissListener(ContactDetailActivity paramContactDetailActivity)
  {
    this.activity = paramContactDetailActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
