package com.jalnovia.android.mailbox;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** Fills the read screen's header, and shows its attachment list when asked. */
class MailInfoHandler extends Handler {
	private static final int SHOW_ATTACHMENTS = 1;

	final MailInfoActivity activity;

	MailInfoHandler(MailInfoActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	/** Shows the header's texts; showTo and showCc open those lines, expanded gives the subject every line. */
	void setHeaderFields(String from, String to, String cc, String subject, String date, String time,
			boolean showTo, boolean showCc, boolean expanded) {
		activity.fromView.setText(from == null ? "" : from);
		activity.toView.setText(to == null ? "" : to);
		activity.ccView.setText(cc == null ? "" : cc);
		activity.subjectView.setText(subject == null ? "" : subject);
		activity.dateView.setText(date == null ? "" : time == null ? date : date + " " + time);
		activity.toContainer.setVisibility(showTo ? View.VISIBLE : View.GONE);
		activity.ccContainer.setVisibility(showCc ? View.VISIBLE : View.GONE);
		activity.subjectView.setSingleLine(!expanded);
	}

	void requestAttachmentList(Object request) {
		sendMessage(obtainMessage(SHOW_ATTACHMENTS, request));
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == SHOW_ATTACHMENTS) {
			activity.showAttachmentList();
		}
	}
}
