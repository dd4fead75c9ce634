package com.jalnovia.android.mailbox;

import android.text.Html;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.util.Linkify;
import android.view.View;

import com.jalnovia.android.util.AddressUtil;
import com.jalnovia.data.MailMessage;

/** Shows a mail on the read screen: its header as the screen has it open, and its text with addresses and links to tap. */
class ShowMailRunnable implements Runnable {
	final MailInfoActivity activity;
	final MailMessage mail;

	ShowMailRunnable(MailInfoActivity activity, MailMessage mail) {
		this.activity = activity;
		this.mail = mail;
	}

	@Override
	public void run() {
		boolean cc = mail.getCc() != null && mail.getCc().length() > 0;
		activity.handler.setHeaderFields(names(mail.getFrom()), names(mail.getTo()), names(mail.getCc()),
				mail.getSubject(), String.valueOf(DateFormat.format("yyyy-MM-dd", mail.getTime())),
				String.valueOf(DateFormat.format("kk:mm", mail.getTime())),
				activity.toContainer.getVisibility() == View.VISIBLE,
				cc && activity.toContainer.getVisibility() == View.VISIBLE, !activity.subjectView.isSingleLine());
		SpannableString text = new SpannableString(mail.getContent() == null ? "" : mail.getContent());
		Linkify.addLinks(text, Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS);
		activity.contentView.loadDataWithBaseURL(null, Html.toHtml(text), "text/html", "utf-8", null);
	}

	private static String names(String addresses) {
		return addresses == null ? null : AddressUtil.getDisplayNames(addresses);
	}
}
