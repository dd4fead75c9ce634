/*
 * Handles messages sent to this handler. Code 0 logs that the account already exists. If
 * AutoLoginBusiness.autoLoginFlag is set, it also shows a dialog warning against logging in twice.
 * Every other code is ignored.
 */
package com.jalnovia.mail.business.login;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

class AddAccountHandler extends Handler {
    final AccountLoginBusiness business;

    AddAccountHandler(AccountLoginBusiness accountloginbusiness) {
        super();
        business = accountloginbusiness;

    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 0:
            NetworkUtils.logDebug(true, "AddMailAccountBusiness 账号已存在");
            if (AutoLoginBusiness.autoLoginFlag) {
                AutoLoginBusiness.autoLoginFlag = true;
                DialogUtils.showMessage("账号已存在,请勿重复登录");
            }
            break;
        }
    }
}
