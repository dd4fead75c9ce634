/*
 * Restarts mailbox activation from the first message. activate can first delete every mail the
 * folder query returns, then resets the last uid to zero and closes the store. It then starts the
 * init service and keeps the waiting dialog in main.progressDialog. This listener passes false, so
 * mails are kept.
 */
package com.jalnovia.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.jalnovia.db.ConfigManager;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/** Activates the new SIM and keeps the mails; the new mailbox is received from its start. */
class KeepHistoryListener implements DialogInterface.OnClickListener {
	final MainActivity main;
	final ServiceUtilApplication application;

	KeepHistoryListener(MainActivity main, ServiceUtilApplication application) {
		this.main = main;
		this.application = application;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activate(main, application, false);
	}

	static void activate(MainActivity main, ServiceUtilApplication application, boolean deleteMails) {
		ConfigManager store = application.getMdbHelper();
		if (deleteMails) {
			store.deleteMails(ids(store.queryFolderMails(-1, 0)));
		}
		// With the last uid at zero, the next fetch starts from the mailbox's beginning.
		store.setLastUid(0);
		store.close();
		main.startInitService("1");
		main.progressDialog = ProgressDialog.show(main, main.getString(R.string.waittip),
				main.getString(R.string.connecttip));
	}

	/**
	 * Each list element must be a MailInfo; an empty list gives an empty array.
	 */
	private static long[] ids(java.util.List mails) {
		long[] ids = new long[mails.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((com.jalnovia.db.MailInfo) mails.get(i)).getMailId();
		}
		return ids;
	}
}
