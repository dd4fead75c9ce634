package com.jalnovia.mail.ui.mainpage.fragment;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;

/**
 * After the contacts sync found the token refused: a renewed token syncs again (24582), a refused
 * one opens the login page, no network says so.
 */
class ContactAuthListener implements AccountAuthManager.AuthCallback {
	final ContactPulseFragment fragment;

	ContactAuthListener(ContactPulseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void getAouthIsSuccess(AccountAuthManager.AuthResult result) {
		switch (result) {
		case TOKEN_S:
			fragment.uiHandler.sendEmptyMessage(24582);
			break;
		case TOKEN_F:
			DialogUtils.showToast("认证失败,请登录认证!");
			MailAccountService.getInstance().openLoginPage(MailAccountService.getInstance().getCurrentMail(),
					fragment.getActivity());
			break;
		case NO_NET:
			DialogUtils.showNoNetwork();
			break;
		default:
			break;
		}
	}
}
