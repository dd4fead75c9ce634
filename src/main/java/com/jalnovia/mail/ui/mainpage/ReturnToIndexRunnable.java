/*
 * Runnable that switches the given activity to fragment 1 when run.
 */
package com.jalnovia.mail.ui.mainpage;

class ReturnToIndexRunnable implements Runnable {
   final MainActivity activity;

   ReturnToIndexRunnable(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.switchFragment(1);
   }
}
