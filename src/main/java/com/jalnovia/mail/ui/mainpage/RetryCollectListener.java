/*
 * Login-button handler for the re-login dialog from CollectAccountCallback. It opens the login
 * page for the callback's email, with the callback's activity as context.
 */
package com.jalnovia.mail.ui.mainpage;

import android.content.DialogInterface;

import com.jalnovia.mail.core.manager.MailAccountService;

class RetryCollectListener implements DialogInterface.OnClickListener {
   final CollectAccountCallback callback;

   RetryCollectListener(CollectAccountCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      MailAccountService.getInstance().openLoginPage(this.callback.email, this.callback.activity);
   }
}
