/*
 * Handles the upgrade button of the Gmail dialog by opening GmailPayActivity from the add-account
 * screen. It then finishes that screen, so back does not return to the provider list.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import android.content.DialogInterface;
import android.content.Intent;

class UpgradeClickListener implements DialogInterface.OnClickListener {
	final AddAccountHandler handler;

    UpgradeClickListener(AddAccountHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	NetworkUtils.logDebug(true, "onClick 升级用户");
    	Intent intent = new Intent(handler.activity, GmailPayActivity.class);
    	handler.activity.startActivity(intent);
    	handler.activity.finish();
    }
}
