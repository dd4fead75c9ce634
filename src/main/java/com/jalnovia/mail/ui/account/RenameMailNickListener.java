package com.jalnovia.mail.ui.account;

import android.text.TextUtils;

import com.jalnovia.mail.business.data.collect.NickName;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

class RenameMailNickListener implements NickName.NickNameListener {
	final AddAccountSuccessListener parent;
	final String mailAddress;
	
	RenameMailNickListener(AddAccountSuccessListener parent, String mailAddress) {
		this.parent = parent;
		this.mailAddress = mailAddress;
	}
	
	@Override
	public void onResiverPhone(String phoneNum, int retCode) {
		NetworkUtils.logDebug(true, "AccountNotificationHandler nResiverPhone phoneNum=" + phoneNum);
		// A null or empty number is ignored, so any value stored earlier stays in place.
		if (!TextUtils.isEmpty(phoneNum)) {
			WoMailApplication.getDefaultPreferences().edit().putString("rename_mail_"+mailAddress, phoneNum).commit();
		}
	}
}
