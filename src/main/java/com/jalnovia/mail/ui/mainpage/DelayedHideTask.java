/*
 * Runnable that dismisses the loading dialog. MainHandler posts it 1500 ms after an added account
 * reaches the main page.
 */
package com.jalnovia.mail.ui.mainpage;

import com.jalnovia.mail.core.util.DialogUtils;

class DelayedHideTask implements Runnable {
   final MainHandler handler;

   DelayedHideTask(MainHandler handler) {
      this.handler = handler;
   }

   @Override
   public void run() {
      DialogUtils.dismissLoading();
   }
}
