/*
 * Runnable that LoginHandler posts on login success. It opens MainActivity in a fresh task, passes
 * the activity's showMail as the womailCollection extra, and then finishes the login screen.
 */
package com.jalnovia.mail.ui.mainpage;

import android.content.Intent;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.mainpage.activity.OtherMailGuideActivity;

final class LoginSuccessTask implements Runnable {
    final LoginHandler handler;

    LoginSuccessTask(LoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Intent intent = new Intent(handler.activity, MainActivity.class);
        // Clearing the task removes the login screen and any older activities, so pressing back
        // cannot return to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);// 设置启动方式
        intent.putExtra("womailCollection", handler.activity.showMail);
        // commit writes the isLoginToMain flag synchronously, before navigation starts.
        WoMailApplication.getDefaultPreferences().edit().putBoolean("isLoginToMain", true).commit();
        OtherMailGuideActivity.onEnterMain();
        handler.activity.startActivity(intent);
        handler.activity.finish();
        handler.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
