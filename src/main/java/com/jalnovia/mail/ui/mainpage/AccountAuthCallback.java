/*
 * Receives the result of an account authentication and acts on it for the main screen. A good
 * token switches to the account. A failed token shows a toast and opens the login page for that
 * account's address. No network shows the network error.
 */
package com.jalnovia.mail.ui.mainpage;

import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;

class AccountAuthCallback implements AccountAuthManager.AuthCallback
{
    final MainActivity activity;
    final MailAccount account;
    
    AccountAuthCallback(MainActivity activity,MailAccount account)
    {
        super();
        this.activity=activity;
        this.account=account;
    }

    @Override
    public void getAouthIsSuccess(AccountAuthManager.AuthResult success) 
    {
        // A result with no case here is ignored.
        switch (success) 
        {
        case TOKEN_S: // 成功跳转
            activity.switchAccount(account);
            break;
        case TOKEN_F: // 失败切到登录界面
            DialogUtils
                    .showToast("认证失败,请登录认证!");
            //重新登录
            MailAccountService.getInstance().openLoginPage(account.getMail(),activity.context);
            break;
        case NO_NET:
            DialogUtils.showNetworkError();
            break;
        }
        
   }
}
