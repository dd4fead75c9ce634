/*
 * Click handler for the collected-mail dialog's add button. It saves the stored email and name
 * through MailAccountService, shows a toast, sets addAccountPending on the activity, and dismisses
 * the dialog.
 */
package com.jalnovia.mail.ui.mainpage;

import android.app.Dialog;
import android.view.View;

import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.ToastUtils;

class AddAccountClickListener implements View.OnClickListener {
   final String email;
   final String name;
   final Dialog dialog;
   final MainHandler owner;

   AddAccountClickListener(MainHandler owner, String email, String name, Dialog dialog) {
      this.owner = owner;
      this.email = email;
      this.name = name;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      MailAccountService.getInstance().saveCollectPhone(this.email, this.name);
      ToastUtils.showToast(this.owner.activity, "开始自动添加");
      this.owner.activity.addAccountPending = true;
      // The dialog is dismissed last, after the save, toast and flag are done.
      this.dialog.dismiss();
   }
}
