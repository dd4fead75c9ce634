package com.jalnovia.mail.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps a link tapped in a news article in the same WebView, so that no other app is started for it.
 */
public class SafeWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
