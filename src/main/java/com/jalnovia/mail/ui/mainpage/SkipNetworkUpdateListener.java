/*
 * Cancel handler for the mobile-network update prompt when current_update_type is "1". It
 * dismisses the dialog and changes nothing else.
 */
package com.jalnovia.mail.ui.mainpage;

import android.content.DialogInterface;

class SkipNetworkUpdateListener implements DialogInterface.OnClickListener {
   final MainHandler handler;

   SkipNetworkUpdateListener(MainHandler handler) {
      this.handler = handler;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
   }
}
