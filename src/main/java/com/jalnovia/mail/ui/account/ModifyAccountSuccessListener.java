/*
 * Confirms a modified account by committing the address under "modifyMailName", the same key
 * AddAccountSuccessListener writes, and then calling the host's onSettingsSaved.
 */
package com.jalnovia.mail.ui.account;

import android.content.DialogInterface;

import com.jalnovia.mail.core.manager.WoMailApplication;

class ModifyAccountSuccessListener implements DialogInterface.OnClickListener {
	final AccountNotificationHandler handler;
	final String mailAddress;
	
	ModifyAccountSuccessListener(AccountNotificationHandler handler, String mailAddress) {
		this.handler = handler;
		this.mailAddress = mailAddress;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// commit writes synchronously, so the value is stored before the host callback runs.
		WoMailApplication.getDefaultPreferences().edit().putString("modifyMailName", mailAddress).commit();
		handler.host.onSettingsSaved();
	}
	
}
