/*
 * Reacts to an auth result: success does nothing, a token failure prompts and opens the login page
 * for the current mail, and no network shows a dialog.
 */
package com.jalnovia.mail.core.test;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;

class AuthCallback implements AccountAuthManager.AuthCallback {
	final CoreBusinessTest test;

    AuthCallback(CoreBusinessTest test) {
        this.test = test;
    }
	@Override
	public void getAouthIsSuccess(AccountAuthManager.AuthResult result) {
		
		switch (result) {
		case TOKEN_S:
			break;
		case TOKEN_F://重新登录
			DialogUtils.show("认证失败,请登录认证!");
			MailAccountService.getInstance().openLoginPage(MailAccountService.getInstance().getCurrentMail(),
					this.test);
			
			break;
		case NO_NET:
			DialogUtils.showDialog(this.test, "网络链接失败，请检查网络设置", null);
			break;
		}
	}

}
