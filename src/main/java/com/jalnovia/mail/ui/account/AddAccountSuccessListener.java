/*
 * Confirms an added account. The click may start a phone lookup based on the service's current
 * mail, then commits the address given at construction under "modifyMailName" and tells the host
 * the settings were saved.
 */
package com.jalnovia.mail.ui.account;

import android.content.DialogInterface;

import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

class AddAccountSuccessListener implements DialogInterface.OnClickListener {
	final AccountNotificationHandler handler;
	final String mailAddress;
	
	AddAccountSuccessListener(AccountNotificationHandler handler, String mailAddress) {
		this.handler = handler;
		this.mailAddress = mailAddress;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		String currentMail = MailAccountService.getInstance().getCurrentMail();
		NetworkUtils.logDebug(true, "添加成功1 AccountNotificationHandler account=" + currentMail);
		// Wo邮箱：账号不是纯数字时，查询手机号作为邮箱别名
		if (currentMail.contains("@wo.cn") || currentMail.contains("wo.com.cn")) {
			if (currentMail.startsWith("2")) {
				WoMailApplication.getDefaultPreferences().edit().putBoolean("", true);
			}
			if (!(NetworkUtils.isNumeric(currentMail.split("\\@")[0]))) {

				MailAccountService.getInstance().resolvePhone(currentMail, new RenameMailNickListener(this, currentMail));

			}
		}
		WoMailApplication.getDefaultPreferences().edit().putString("modifyMailName", mailAddress).commit();
		handler.host.onSettingsSaved();
	}
	
}
