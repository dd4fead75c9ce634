/*
 * Posted by LoginResultHandler after a failed login to show the failure toast and play the slide
 * transition on the verify activity.
 */
package com.jalnovia.mail.ui.mainpage.activity.gesture;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DialogUtils;

/**
 * 登录失败提醒Toast
 */
class LoginFailedRunnable implements Runnable
{
    final LoginResultHandler handler;

    LoginFailedRunnable(LoginResultHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void run()
    {
        DialogUtils.showToast(R.string.login_give_mail_failed);
        handler.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
