/*
 * Handles the keyboard's Done action on OtherMailLoginActivity's password field. When login is
 * enabled it hides the keyboard and submits; otherwise it shows a toast asking for account
 * details.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.task.ui.util.InputUtil;

class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    final OtherMailLoginActivity otherMailLoginActivity;

    PasswordEditorActionListener(OtherMailLoginActivity othermaillActivity) {
        otherMailLoginActivity = othermaillActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (otherMailLoginActivity.loginEnabled) {
                InputUtil.hideSoftInput(otherMailLoginActivity, otherMailLoginActivity.passwordInput);
                otherMailLoginActivity.submitLogin();
            } else {
                DialogUtils.showToastText("请输入账号信息");
            }
            // Done is always reported as handled, even when login is refused; other actions return
            // false and get default handling.
            handled = true;
        }
        return handled;
    }
}
