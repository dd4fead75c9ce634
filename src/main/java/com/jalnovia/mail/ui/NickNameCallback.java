/*
 * Handles the nickname dialog's text. It is set as the account name and the account is saved. The
 * settings view is then refreshed with the name and the identity's signature, and the shared
 * MailContext is told when one is set.
 */
package com.jalnovia.mail.ui;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.view.SettingView;
import com.jalnovia.mail.util.DialogUtil;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;

/**
 * The nickname typed into the settings screen's dialog becomes the account's name (trimmed; an
 * empty one is not taken).
 */
public class NickNameCallback implements DialogUtil.InputListener {
	private final SettingActivity activity;

	public NickNameCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInput(String text) {
		String name = text.trim();
		if (name.length() == 0) {
			return;
		}
		Account account = SettingActivity.getAccount(activity);
		account.setName(name);
		account.save(Preferences.getPreferences(SettingActivity.getAppContext()));
		((SettingView) activity.findViewById(R.id.setting)).setUserInfo(activity, name,
				SettingActivity.getIdentity(activity).getSignature());
		// When no main screen is registered, only the settings view shows the new name.
		MailContext main = SettingActivity.getSharedInstance();
		if (main != null) {
			main.updateNickName(name);
		}
	}
}
