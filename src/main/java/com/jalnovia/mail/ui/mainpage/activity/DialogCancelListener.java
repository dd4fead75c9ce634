package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the re-login dialog. It only closes the dialog and starts no reload.
 */
class DialogCancelListener
  implements DialogInterface.OnClickListener
{
  final AccountLoadCallback callback;

  DialogCancelListener(AccountLoadCallback paramAccountLoadCallback)
  {
    this.callback = paramAccountLoadCallback;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.cancel();
  }
}
