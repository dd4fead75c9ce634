package com.jalnovia.mail.ui.base;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.AccountAuthManager.AuthCallback;
import com.jalnovia.mail.core.manager.AccountAuthManager.AuthResult;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.JsCallback;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.JsMessageHandler;

/**
 * The page's "userLogin" message: refreshes the current account's authorization; on success the
 * page is loaded again, a refused token opens the login page, and no network shows the error.
 */
class UserLoginHandler implements JsMessageHandler {
	final BaseWebActivity activity;

	UserLoginHandler(BaseWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handle(String data, JsCallback callback) {
		AccountAuthManager.getInstance().refreshAccount(new AuthCallback() {
			@Override
			public void getAouthIsSuccess(AuthResult result) {
				switch (result) {
				case TOKEN_S:
					activity.loadPage();
					break;
				case TOKEN_F:
					WoMailApplication.getDefaultPreferences().edit().putBoolean("TokenFail", true).commit();
					String account = MailAccountService.getInstance().getCurrentMail();
					MailAccountService.getInstance().openLoginPageWithSource(999, account, activity);
					break;
				case NO_NET:
					DialogUtils.showNetworkError();
					break;
				default:
					break;
				}
			}
		});
	}
}
