/*
 * Runnable with the same effect as ReturnToIndexRunnable: it switches the activity to fragment 1.
 */
package com.jalnovia.mail.ui.mainpage;

class ReturnToIndexTask implements Runnable {
   final MainActivity activity;

   ReturnToIndexTask(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.switchFragment(1);
   }
}
