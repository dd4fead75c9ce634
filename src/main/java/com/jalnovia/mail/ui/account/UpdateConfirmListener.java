/*
 * Confirms the update dialog shown for result code 0. The click starts UpdateService with the
 * download address from the first version entry of the stored model, so that model must hold at
 * least one entry.
 */
package com.jalnovia.mail.ui.account;

import android.content.DialogInterface;

import com.jalnovia.mail.business.data.update.CheckUpdateResponseModel;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final AccountNotificationHandler handler;
	final CheckUpdateResponseModel updateModel;
	
	UpdateConfirmListener(AccountNotificationHandler handler, CheckUpdateResponseModel updateModel) {
		this.handler = handler;
		this.updateModel = updateModel;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AccountNotificationHandler.startUpdateService(updateModel.getListVersionInfo().get(0).info_connect_downloadurl);
	}
	
}
