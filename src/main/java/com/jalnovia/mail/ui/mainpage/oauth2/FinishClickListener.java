/*
 * Dialog button listener that closes the OAuth activity held by the handler, used on the Gmail
 * login failure dialog.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
		final OauthHandler handler;
		FinishClickListener(OauthHandler handler) {
			this.handler = handler;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			handler.activity.finish();
		}
	}
