/*
 * Handler bound to GmailPayActivity. Its switch has only a default branch, so every message it
 * receives is ignored.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import android.os.Handler;
import android.os.Message;

class GmailPayHandler extends Handler {
	final GmailPayActivity activity;

	GmailPayHandler(GmailPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        default:
            break;
        }
    }
}
