/*
 * Keeps the account field's hint text across focus changes: on focus gain the current hint is
 * copied into the view's tag, and on focus loss the tag's text is written back as the hint.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.view.View;

import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

class AccountFocusListener implements View.OnFocusChangeListener {

    private final AccountAddFragment fragment;

    AccountFocusListener(AccountAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The hint is read before anything changes it, so the tag holds the hint as it stood when
        // focus arrived.
        if (hasFocus) {// 得到焦点
            //将提示文字放在tag中
            String hint = fragment.accountEdit.getHint();
            NetworkUtils.logDebug(true,
                "AccountAddFragment OnFocusChangeListener el_username.getHint()="
                    + fragment.accountEdit.getHint());
            fragment.accountEdit.setTag(hint);
        } else {// 失去焦点
            //将tag中的提示文字取出显示在输入框
            String hintText = fragment.accountEdit.getTag().toString();
            // The tag must already be set by an earlier focus gain; otherwise getTag() returns
            // null and toString() throws.
            fragment.accountEdit.setHint(hintText);
        }

    }
}
