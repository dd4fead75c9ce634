package com.jalnovia.mail.ui.mainpage.oauth2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.webkit.WebView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config2.ServerUrls;

/**
 * The "upgrade user" page that the Gmail collection service asks for: the subscription page in a
 * WebView that keeps its links.
 */
public class GmailPayActivity extends Activity {

	WebView webView;

	public Handler handler = new GmailPayHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_oauth2);
		webView = (WebView) findViewById(R.id.wv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new GmailPayWebViewClient(this));
		webView.loadUrl(ServerUrls.getUserBillUrl());
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
