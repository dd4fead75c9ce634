/*
 * Keeps every link inside the GmailPayActivity WebView by loading it into the same view and
 * returning true, so no outside browser opens.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class GmailPayWebViewClient extends WebViewClient {
	final GmailPayActivity activity;

    GmailPayWebViewClient(GmailPayActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

}
