/*
 * Listener that, when called with code 1, has the application select the given mail address. Other
 * codes do nothing.
 */
package com.jalnovia.mail.business.login;

import com.jalnovia.mail.business.data.collect.NickName;
import com.jalnovia.mail.core.manager.WoMailApplication;

class NickNameCallback implements NickName.NickNameListener {
    final AccountLoginBusiness.AddAccountAction action;

    NickNameCallback(AccountLoginBusiness.AddAccountAction addaccountaction) {
        action = addaccountaction;
    }

    @Override
    public void onResiverPhone(String s, int i) {
        if (1 == i) {
            WoMailApplication.getInstance().selectMail(s);
        }
    }
}
