package com.jalnovia.mail.login;

import com.jalnovia.mail.util.ParamEncoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries LoginMail through its steps: a SIM number found is checked for a mailbox, a number
 * without one is registered, and a number with a mailbox is welcomed in; every failure asks the
 * user to type the login in.
 */
public class LoginHandler extends Handler {
	private final LoginMail loginMail;

	public LoginHandler(LoginMail loginMail) {
		super(Looper.getMainLooper());
		this.loginMail = loginMail;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case LoginMail.IMSI_MDN_SUCCESS:
			loginMail.user = (String) msg.obj;
			loginMail.pwd = ParamEncoder.encodePassword(loginMail.user);
			loginMail.checkAccountExistWithMdn(loginMail.user);
			break;
		case LoginMail.IF_REGEDIT_YES:
		case LoginMail.REGEDIT_SUCCESS:
		case LoginMail.REGEDIT_SUCCESS_ISEXIT:
			loginMail.showWelcomDialog();
			break;
		case LoginMail.IF_REGEDIT_NO:
			loginMail.authWithMdn(loginMail.user);
			break;
		default:
			loginMail.showEnterLoginInfoDialog();
			break;
		}
	}
}
