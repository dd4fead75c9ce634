/*
 * Runnable for OtherMailGuideActivity that shows the login-failed toast and sets the slide-left
 * transition animation; it does not close the activity itself.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DialogUtils;

class DelayedGuideFinishTask implements Runnable {

    final OtherMailGuideActivity otherMailGuideActivity;

    DelayedGuideFinishTask(OtherMailGuideActivity othermailguideactivity) {
        otherMailGuideActivity = othermailguideactivity;
    }

    @Override
    public void run() {
        DialogUtils.showToast(R.string.login_give_mail_failed);
        otherMailGuideActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
