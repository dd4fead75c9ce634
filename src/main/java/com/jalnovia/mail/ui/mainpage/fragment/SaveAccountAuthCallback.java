/*
 * Receives the result of refreshing the account's authorization and, only on success, saves the
 * settings form. No network shows a toast, a failed token opens the login page, and any other
 * result does nothing. On success it sets fragment.accountEmail, reads the nickname and both
 * ports, and stores the nickname. It then calls accountConfig.saveAccountSetup with the form
 * values and the password stored for accountEmail.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.melletix.k9.Account;

class SaveAccountAuthCallback implements AccountAuthManager.AuthCallback {
    final AccountStateHandler handler;
    final Account account;

    SaveAccountAuthCallback(AccountStateHandler stateHandler, Account authAccount)
    {
        super();
        handler = stateHandler;
        account = authAccount;
    }

    @Override
    public void getAouthIsSuccess(AccountAuthManager.AuthResult authResult)
    {
        // Only TOKEN_S breaks out of the switch; every other result returns here, so nothing below
        // runs.
        switch (authResult)
        {
            default:
                return;

            case NO_NET:
                DialogUtils.showNoNetworkToast();
                return;

            case TOKEN_F:
                MailAccountService.getInstance().openLoginPage(account.getEmail(), handler.fragment.getActivity());
                return;

            case TOKEN_S:
                break;
        }
        // For an alias account, the login address is rebuilt from the alias found by phone plus
        // "@wo.cn"; otherwise the configured address is used unchanged.
        if(MailAccountService.getInstance().isAliasMail(handler.fragment.accountConfig.getEmailAddress())) {
            handler.fragment.accountEmail=MailAccountService.getInstance().getAliasByPhone(handler.fragment.accountConfig.getEmailAddress())+"@wo.cn";
        } else {
            handler.fragment.accountEmail=handler.fragment.accountConfig.getEmailAddress();
        }
        String s = handler.fragment.nicknameInput.getText().toString();
        int receivePort;
        int sendPort;
        // Integer.valueOf throws NumberFormatException for empty or non-numeric text, e.g. "" or
        // "99a", and the method then returns with nothing saved.
        try {
            receivePort = Integer.valueOf(handler.fragment.receivePortInput.getText().toString()).intValue();
            sendPort = Integer.valueOf(handler.fragment.sendPortInput.getText().toString()).intValue();
        } catch (NumberFormatException e) {
            return;
        }
        WoMailApplication.getDefaultPreferences().edit().putString("key_nick_name_" + handler.fragment.accountConfig.getEmailAddress(), s).commit();
        // The preference and the in-memory account name are set before saveAccountSetup and stay
        // set even if that call later fails.
        handler.fragment.accountConfig.setAccountName(s);
        // Both port fields were parsed as integers before the nickname was stored; non-numeric
        // text returns without saving. Spinner positions index storeItems and
        // transportItems directly.
        handler.fragment.accountConfig.saveAccountSetup(handler.fragment.originalProtocolType, "SMTP", handler.fragment.receiveServerInput.getText().toString(), receivePort, handler.fragment.sendServerInput.getText().toString(), sendPort, handler.fragment.storeItems[handler.fragment.storeSpinner.getSelectedItemPosition()], handler.fragment.transportItems[handler.fragment.transportSpinner.getSelectedItemPosition()], handler.fragment.accountEmail, MailAccountService.getInstance().getPassword(handler.fragment.accountEmail), handler.fragment.loginMode);
    }
}
