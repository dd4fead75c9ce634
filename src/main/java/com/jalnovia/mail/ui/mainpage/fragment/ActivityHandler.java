/*
 * Main-thread handler that drives the change activity's web view. Codes 0 and 1 both set the
 * session cookie for the activity's request URL and then load that URL, code 2 shows a progress
 * dialog, and other codes do nothing. PageLoadCheckHandler posts these codes: 0 or 1 on HTTP 200
 * depending on its flag, and 2 after a delay otherwise.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.core.util.DialogUtils;

class ActivityHandler extends Handler {
    final AccountSettingChangeWomailByNameOrPswActivity activity;

    ActivityHandler(AccountSettingChangeWomailByNameOrPswActivity accountSettingChangeWomailByNameOrPswActivityz) {
        activity = accountSettingChangeWomailByNameOrPswActivityz;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.setSessionCookie(activity.getApplicationContext(), activity.requestUrl);
                activity.webView.loadUrl(activity.requestUrl);
                break;
            case 1:
                activity.setSessionCookie(activity.getApplicationContext(), activity.requestUrl);
                activity.webView.loadUrl(activity.requestUrl);
                break;
            case 2:
                DialogUtils.showProgressDialog();
                break;
        }

    }

}
