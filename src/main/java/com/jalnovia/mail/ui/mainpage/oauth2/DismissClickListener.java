/*
 * Click handler for the network-error dialog. Its onClick runs no code, so a click does nothing
 * beyond what the dialog itself does.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final AddAccountHandler handler;

    DismissClickListener(AddAccountHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
