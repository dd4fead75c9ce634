/*
 * Closes the given login activity when run, with no exit animation.
 */
package com.jalnovia.mail.ui.mainpage.activity;

class ActivityFinisher implements Runnable {
    final OtherMailLoginActivity activity;

    ActivityFinisher(OtherMailLoginActivity otherMailLoginActivity) {
        this.activity = otherMailLoginActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.finish();
        // Passing 0 for both animations suppresses the exit transition. It has to follow finish()
        // to apply to this close.
        this.activity.overridePendingTransition(0, 0);
    }
}
