package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;

/**
 * Replaces the activity's selectedMail with the address given at construction.
 */
class EditAddresseeConfirmListener
  implements DialogInterface.OnClickListener
{
  final EditAddresseeActvity activity;
  final String address;

  EditAddresseeConfirmListener(EditAddresseeActvity paramEditAddresseeActvity, String paramString)
  {
    this.activity = paramEditAddresseeActvity;
    this.address = paramString;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.replaceAddress(this.activity.mMailMainAccount, this.address);
  }
}
