/*
 * Handles the later button of the Gmail upgrade dialog. It only logs the choice, so the user stays
 * on the provider list.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener {
	final AddAccountHandler handler;

    LaterClickListener(AddAccountHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	NetworkUtils.logDebug(true, "onClick 稍后再说");
    }
}
