/*
 * Cancel-button handler for the re-login dialog that CollectAccountCallback builds. It only
 * cancels the dialog and never reads the stored callback.
 */
package com.jalnovia.mail.ui.mainpage;

import android.content.DialogInterface;

class CancelCollectListener implements DialogInterface.OnClickListener {
   final CollectAccountCallback callback;

   CancelCollectListener(CollectAccountCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.cancel();
   }
}
