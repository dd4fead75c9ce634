package com.jalnovia.mail.ui.mainpage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.jalnovia.android.R;

/**
 * The boot advertisement: the page of the Intent's "url" in a WebView that keeps its links, with a
 * bar that closes it.
 */
public class AppBootAdActivity extends Activity implements View.OnClickListener {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_boot_ad);
		findViewById(R.id.tv_app_boot_ad_close).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.wv_app_boot_ad);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AppBootAdWebViewClient(this));
		String url = getIntent().getStringExtra("url");
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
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
