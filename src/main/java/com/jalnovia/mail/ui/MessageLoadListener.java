/*
 * Takes the messaging controller's callbacks for loading a mail to view and drops any whose folder
 * and uid are not the reader's current message reference. The rest run on the UI thread. The
 * header callback binds the subject and addresses, and shows the loading dialog while a download
 * is pending. The body callback renders the mail and hides the dialog. The failure callback hides
 * the dialog and shows the empty-message note. The reader's message, detail view and controller
 * are reached through MailDetailActivity's static accessors.
 */
package com.jalnovia.mail.ui;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.view.DetailView;
import com.melletix.k9.Account;
import com.melletix.k9.controller.MessagingListener;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.store.local.LocalMessage;

/**
 * Shows the mail as the legacy reader's loads report it: the header when it is known (with the
 * loading dialog while the body is still on the server), the body when it is there (the mail then
 * counts as read), and a note when it can't be loaded.
 */
public class MessageLoadListener extends MessagingListener {
	private final MailDetailActivity activity;

	public MessageLoadListener(MailDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * This is true only when a message reference exists and both its uid and its folder match.
	 * With no reference, every callback is ignored.
	 */
	private boolean mine(String folder, String uid) {
		return MailDetailActivity.getMessageReference(activity) != null
				&& uid.equals(MailDetailActivity.getMessageReference(activity).uid)
				&& folder.equals(MailDetailActivity.getMessageReference(activity).folderName);
	}

	@Override
	public void loadMessageForViewHeadersAvailable(final Account account, String folder, String uid,
			final Message message) {
		if (!mine(folder, uid)) {
			return;
		}
		// View work is posted with runOnUiThread because Android views may only be touched on the
		// main thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				MailDetailActivity.setMessage(activity, message);
				DetailView detailView = MailDetailActivity.getDetailView(activity);
				activity.setSubject(message.getSubject());
				detailView.clearAddresses();
				detailView.bindMailHeader(message, account);
				detailView.setDownloading(message);
				// Whether the dialog shows depends on the state setDownloading just left in
				// DetailView's static getDownloading.
				if (DetailView.getDownloading()) {
					activity.showLoading(true);
				}
			}
		});
	}

	@Override
	public void loadMessageForViewBodyAvailable(final Account account, final String folder, final String uid,
			final Message message) {
		// Only a LocalMessage can be shown, because showMessage takes one. Any other body callback
		// for this mail is dropped.
		if (!mine(folder, uid) || !(message instanceof LocalMessage)) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				MailDetailActivity.setMessage(activity, message);
				// This is the time from opening the reader to the body being shown. For example,
				// an open time of 1000 ms and now at 1450 ms gives 450.
				MailDetailActivity.setMessageTime(activity,
						System.currentTimeMillis() - MailDetailActivity.getOpenTime(activity));
				DetailView detailView = MailDetailActivity.getDetailView(activity);
				detailView.setDownloading(message);
				detailView.showMessage(account, (LocalMessage) message, MailDetailActivity.getPgpData(activity),
						MailDetailActivity.getController(activity), MessageLoadListener.this);
				activity.showLoading(false);
				// The mail is flagged seen through the controller only after its body is shown,
				// and only if the flag is not already set.
				if (!message.isSet(Flag.SEEN)) {
					MailDetailActivity.getController(activity).setFlag(account, folder, uid, Flag.SEEN, true);
				}
			}
		});
	}

	@Override
	public void loadMessageForViewFailed(Account account, String folder, String uid, Throwable t) {
		if (!mine(folder, uid)) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.showLoading(false);
				MailDetailActivity.getDetailView(activity)
						.showCenteredMessage(activity.getString(R.string.webview_empty_message));
			}
		});
	}
}
