/*
 * Dispatches Handler messages for the read-mail screen by their what code. Codes 28162 and 28163
 * open the account name/password settings screen with the flag true or false. Code 32271 opens the
 * login page for the Account carried in obj. Code 36871 passes the blacklist response to
 * ActivityStateRegistry with its success and error callbacks.
 */
package com.jalnovia.mail.ui.showmail;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.business.data.login.RespBlackListBean;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.fragment.AccountSettingChangeWomailByNameOrPswActivity;
import com.melletix.k9.Account;

class ReadMailEventHandler extends Handler {
    ReadMailEventHandler(ReadMailActivity readMailActivity) {
        this.activity = readMailActivity;
    }

    final ReadMailActivity activity;

    @Override
    public void handleMessage(Message msg) {
        // Computed for every message, though only the two settings codes use it; getCurrentMail
        // must not return null here, or contains throws.
        String mail = MailAccountService.getInstance().getCurrentMail();
        if (mail.contains("@")) {
            // Keeps only element 0 of the splitByAt result, so the settings screen gets the part
            // before the @.
            String[] split = StringPairUtils.splitByAt(mail);
            mail = split[0];
        }

        if (msg.what == 28162) {
            AccountSettingChangeWomailByNameOrPswActivity.start(activity.getApplicationContext(), true,
                    mail);
        } else if (msg.what == 28163) {
            AccountSettingChangeWomailByNameOrPswActivity.start(activity.getApplicationContext(), false,
                    mail);
        } else if (msg.what == 32271) {
            // For this code, obj must be an Account, or the cast throws ClassCastException.
            Account account = (Account) msg.obj;
            String mailAddr = account.getEmail();
            MailAccountService.getInstance().openLoginPage(
                    mailAddr, activity);
        } else if (msg.what == 36871) {
            // 36871 is also the code ReadMailBlackListClickListener uses when it sends the
            // blacklist request.
            ActivityStateRegistry.handleResponse(msg, RespBlackListBean.class, "添加黑名单",
                    new ReadMailAddBlackListCallback(this),
                    new ReadMailAddBlackListErrorCallback(this));
        }
    }
}
