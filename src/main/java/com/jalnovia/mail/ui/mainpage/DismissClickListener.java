/*
 * View click handler that closes the given dialog. MainHandler attaches it to the negative button
 * of the collected-mail dialog.
 */
package com.jalnovia.mail.ui.mainpage;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
   final Dialog dialog;
   final MainHandler owner;

   DismissClickListener(MainHandler owner, Dialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
   }
}
