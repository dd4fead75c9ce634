/*
 * Confirm-button listener that calls the addressee editor's replaceAddress with the editor's
 * mMailMainAccount and the address bound at construction.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;

class EditAddresseeConfirmListener
  implements DialogInterface.OnClickListener
{
  final EditAddresseeActvity activity;
  final String address;

  EditAddresseeConfirmListener(EditAddresseeActvity activity, String address)
  {
    this.activity = activity;
    this.address = address;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // mMailMainAccount is read at click time, not when the listener is built, so the current value
    // is always used.
    this.activity.replaceAddress(this.activity.mMailMainAccount, this.address);
  }
}
