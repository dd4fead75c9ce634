/*
 * Cancel-button listener for the re-login dialog built in AccountLoadCallback; it cancels the
 * dialog and does not open the login page.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;

class DialogCancelListener
  implements DialogInterface.OnClickListener
{
  final AccountLoadCallback callback;

  DialogCancelListener(AccountLoadCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
