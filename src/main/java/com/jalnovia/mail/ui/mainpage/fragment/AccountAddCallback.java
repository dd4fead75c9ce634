/*
 * Handles message code 262306 for AccountAddFragment's Handler. It closes the shared dialog,
 * writes a debug log, and passes the message to a new AccountNotificationHandler built on the
 * fragment's activity. It ignores every other code.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.account.AccountNotificationHandler;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

class AccountAddCallback implements Handler.Callback {
	
	final AccountAddFragment fragment;
	
	AccountAddCallback(AccountAddFragment fragment) {
		super();
		this.fragment = fragment;
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 262306:
			DialogUtils.dismissDialog();
			NetworkUtils.logDebug(true,
					"OtherMailGuideActivity handler LOGIN_EVENT_ADD_ACCOUNT_ERROR");
			AccountNotificationHandler accountNotificatHandler = new AccountNotificationHandler(
					fragment.getActivity());
			accountNotificatHandler.handleLoginResult(fragment.getActivity(), msg,
					accountNotificatHandler);
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, even for the handled
		// code.
		return false;
	}

}
