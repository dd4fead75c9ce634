/*
 * Confirm-button listener for AccountLoadCallback's re-login dialog that opens the login page for
 * that callback's email from its activity.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;

import com.jalnovia.mail.core.manager.MailAccountService;

class ReloginConfirmListener
  implements DialogInterface.OnClickListener
{
  final AccountLoadCallback callback;

  ReloginConfirmListener(AccountLoadCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    MailAccountService.getInstance().openLoginPage(this.callback.email, this.callback.activity);
  }
}
