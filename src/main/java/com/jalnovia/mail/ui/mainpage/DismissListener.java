/*
 * Dialog button handler that only dismisses the dialog. MainHandler uses it as the cancel button
 * of one network update prompt.
 */
package com.jalnovia.mail.ui.mainpage;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
   final MainHandler handler;

   DismissListener(MainHandler handler) {
      this.handler = handler;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
   }
}
