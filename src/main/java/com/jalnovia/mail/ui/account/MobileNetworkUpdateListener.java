/*
 * Confirms an update after the mobile-network warning. The click starts UpdateService with the
 * download address of the first version entry in the stored model, so that model must hold at
 * least one entry.
 */
package com.jalnovia.mail.ui.account;

import android.content.DialogInterface;

import com.jalnovia.mail.business.data.update.CheckUpdateResponseModel;

class MobileNetworkUpdateListener implements DialogInterface.OnClickListener {
	final AccountNotificationHandler handler;
	final CheckUpdateResponseModel updateModel;
	
	MobileNetworkUpdateListener(AccountNotificationHandler handler, CheckUpdateResponseModel model) {
		this.handler = handler;
		updateModel = model;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AccountNotificationHandler.startUpdateService(updateModel.getListVersionInfo().get(0).info_connect_downloadurl);
	}
	
}
