/*
 * Stores the signature dialog's text on the identity the settings screen shows. The account is
 * saved through the app's Preferences, and the settings view is refreshed with the account name
 * and the new signature.
 */
package com.jalnovia.mail.ui;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.view.SettingView;
import com.jalnovia.mail.util.DialogUtil;
import com.melletix.k9.Account;
import com.melletix.k9.Identity;
import com.melletix.k9.Preferences;

/**
 * The signature typed into the settings screen's dialog becomes the shown identity's signature.
 */
public class SignNameCallback implements DialogUtil.InputListener {
	private final SettingActivity activity;

	public SignNameCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInput(String text) {
		Account account = SettingActivity.getAccount(activity);
		Identity identity = SettingActivity.getIdentity(activity);
		// Unlike the nickname, the text is kept untrimmed, and an empty one is stored as it is.
		identity.setSignature(text);
		account.save(Preferences.getPreferences(SettingActivity.getAppContext()));
		((SettingView) activity.findViewById(R.id.setting)).setUserInfo(activity, account.getName(), text);
	}
}
