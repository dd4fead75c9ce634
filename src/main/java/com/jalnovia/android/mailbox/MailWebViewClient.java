package com.jalnovia.android.mailbox;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A tapped address in a mail offers to keep it as a contact or to write to it; other links open in the view. */
class MailWebViewClient extends WebViewClient {
	final MailInfoActivity activity;

	MailWebViewClient(MailInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("mailto:")) {
			activity.showMailtoDialog(url);
			return true;
		}
		return false;
	}
}
