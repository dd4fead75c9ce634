/*
 * Receives login result messages for MailAccountVerifyActivity, which registers this handler in
 * onResume and removes it in onPause. The success code repeats the steps of goToMain. The two
 * failure codes close the loading dialog and show a toast, one directly and one through
 * LoginFailedRunnable.
 */
package com.jalnovia.mail.ui.mainpage.activity.gesture;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.MainActivity;

/**
 * 登录结果处理类
 */
class LoginResultHandler extends Handler
{
    final MailAccountVerifyActivity activity;

    LoginResultHandler(MailAccountVerifyActivity accountVerifyActivity)
    {
        activity = accountVerifyActivity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 262305:
            // 验证通过跳转到首页面
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("broadcast_action_login_success");
            activity.sendBroadcast(broadcastIntent);

            Intent intent = new Intent(activity.context, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        case 262306:
            // 验证失败，弹出提示
            DialogUtils.dismissLoadingDialog();
            DialogUtils.showToast("用户名或者密码错误");
            break;
        case 262290:
            // 验证失败，弹出提示
            DialogUtils.dismissLoadingDialog();
            // Even with a zero delay, the runnable is queued behind the current message rather
            // than run inline.
            postDelayed(new LoginFailedRunnable(this), 0);
        }
    }
}
