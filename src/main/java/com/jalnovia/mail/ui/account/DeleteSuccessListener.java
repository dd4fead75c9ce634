/*
 * Confirms a deleted account. The click commits isDeleteSuccess as true, tells the host the
 * settings were saved, and moves the current folder back to INBOX if it was elsewhere.
 */
package com.jalnovia.mail.ui.account;

import android.content.DialogInterface;

import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class DeleteSuccessListener implements DialogInterface.OnClickListener {
	final AccountNotificationHandler handler;
	
	DeleteSuccessListener(AccountNotificationHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		WoMailApplication.getDefaultPreferences().edit().putBoolean("isDeleteSuccess", true).commit();
		handler.host.onSettingsSaved();

		if (!"INBOX".equals(MailAccountService.getInstance().getCurrentFolder())) {// 不在收件箱时切回收件箱
			MailAccountService.getInstance().setCurrentFolder("INBOX");	
			// The post happens only after the folder switch, and only when the folder was not
			// already INBOX.
			ActivityStateRegistry.ActionLogger.post(20019,0);
		}
	}
	
}
