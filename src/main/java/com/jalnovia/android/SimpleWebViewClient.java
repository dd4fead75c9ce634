package com.jalnovia.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the links of the web page inside the page's screen. */
class SimpleWebViewClient extends WebViewClient {
	final SimpleWebViewActivity activity;

	SimpleWebViewClient(SimpleWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
