package com.jalnovia.mail.ui;

import com.melletix.k9.Preferences;
import com.melletix.k9.mail.Transport;

/**
 * Checks the legacy login's account against its servers (the incoming store, then the SMTP
 * server); when both take the login, the account and the user are kept and the account is opened,
 * else the login fails and the new account is dropped.
 */
public class LoginRequestThread extends Thread {
	private final LoginAcivity activity;

	public LoginRequestThread(LoginAcivity activity) {
		super("LoginRequestThread");
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.mAccount.getRemoteStore().checkSettings();
			Transport transport = Transport.getInstance(activity.mAccount);
			try {
				transport.open();
			} finally {
				transport.close();
			}
		} catch (Exception e) {
			Preferences.getPreferences(activity).deleteAccount(activity.mAccount);
			activity.failure(e);
			return;
		}
		activity.mAccount.save(Preferences.getPreferences(activity));
		activity.SaveMdnUser(activity.mUser);
		activity.loginIsSuccess = true;
		activity.loginEnd = System.currentTimeMillis();
		activity.handler.sendEmptyMessage(LoginAcivity.DISSMISS_DIALOG);
		activity.handler.sendEmptyMessage(LoginAcivity.SHOW_ACCOUNT);
	}
}
