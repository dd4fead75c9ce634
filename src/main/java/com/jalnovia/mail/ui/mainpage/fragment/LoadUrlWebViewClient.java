/*
 * A WebViewClient that keeps navigation inside the same WebView: it loads each requested URL into
 * that view and returns true, which stops default handling.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoadUrlWebViewClient extends WebViewClient {
	
	final LoginCheckFragment owner;
	
	LoadUrlWebViewClient(LoginCheckFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);

		return true;
	}

}
