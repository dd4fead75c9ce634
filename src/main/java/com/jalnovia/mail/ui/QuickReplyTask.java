/*
 * Runs the quick reply off the main thread. doInBackground builds the reply through the reader,
 * appends it to the account's local outbox and sends the pending messages synchronously. It
 * reports success as nothing being left to send. onPostExecute then shows the sent or failed toast
 * on the main thread.
 */
package com.jalnovia.mail.ui;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.melletix.k9.Account;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.controller.MessagingListener;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.store.local.LocalFolder;

import java.util.Collections;

/**
 * Sends the legacy reader's quick reply: the reply (with the mail quoted) goes to the outbox and
 * the outbox is sent; the user is told whether it went.
 */
public class QuickReplyTask extends AsyncTask<String, Void, Boolean> {
	private final MailDetailActivity activity;
	private final MessagingListener listener;

	public QuickReplyTask(MailDetailActivity activity, MessagingListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(String... texts) {
		Account account = MailDetailActivity.getAccount(activity);
		try {
			MimeMessage reply = MailDetailActivity.invokeBuildReplyMessage(activity, false);
			LocalFolder outbox = account.getLocalStore().getFolder(account.getOutboxFolderName());
			// The outbox is opened read-write before appending, because appendMessages writes into
			// it.
			outbox.open(LocalFolder.OPEN_MODE_RW);
			outbox.appendMessages(Collections.singletonList(reply));
			MessagingController.getInstance(activity.getApplication()).sendPendingMessagesSynchronous(account);
			// Success means no message of the account is still pending, so an older mail stuck in
			// the outbox also makes this report failure.
			return !MessagingController.getInstance(activity.getApplication()).messagesPendingSend(account);
		} catch (Exception e) {
			Log.e("QuickReplyTask", "quick reply not sent", e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean sent) {
		Toast.makeText(activity, activity.getString(sent ? R.string.mail_detail_quick_reply_sent
				: R.string.mail_detail_quick_reply_failed), Toast.LENGTH_SHORT).show();
	}
}
