/*
 * Handler for the contact detail screen that reacts to message code 32271 by opening the login
 * page for the Account carried in the message.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.core.manager.MailAccountService;
import com.melletix.k9.Account;

class ContactDetailHandler extends Handler
{
  final ContactDetailActivity activity;

  ContactDetailHandler(ContactDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    // Only this code falls through to the login code below; every other code returns early.
    case 32271:
    }
    // For this code msg.obj must be an Account, or the cast throws.
    Account account = (Account)msg.obj;
    MailAccountService.getInstance().openLoginPage(account.getEmail(), this.activity);
  }
}
