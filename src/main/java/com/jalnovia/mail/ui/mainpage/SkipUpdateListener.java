/*
 * Cancel handler for the optional update dialog. It only dismisses, leaving the "update"
 * preference unchanged.
 */
package com.jalnovia.mail.ui.mainpage;

import android.content.DialogInterface;

class SkipUpdateListener implements DialogInterface.OnClickListener {
   final MainHandler handler;

   SkipUpdateListener(MainHandler handler) {
      this.handler = handler;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
   }
}
