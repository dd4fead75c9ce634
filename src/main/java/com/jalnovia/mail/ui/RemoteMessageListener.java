package com.jalnovia.mail.ui;

import com.melletix.k9.Account;
import com.melletix.k9.controller.MessagingListener;
import com.melletix.k9.mail.Message;

/**
 * The legacy reader's listener for a mail fetched again from the server: it takes the fresh copy
 * as the mail shown.
 */
public class RemoteMessageListener extends MessagingListener {
	private final MailDetailActivity activity;

	public RemoteMessageListener(MailDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadMessageForViewFinished(Account account, String folder, String uid, final Message message) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				MailDetailActivity.setMessage(activity, message);
			}
		});
	}
}
