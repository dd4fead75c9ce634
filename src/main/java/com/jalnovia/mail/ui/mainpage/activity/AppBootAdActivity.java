/*
 * Hosts a JavaScript-enabled WebView whose navigation AppBootAdWebViewClient handles. The back key
 * walks the page history before it leaves the activity, and the WebView is destroyed when the
 * activity is.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.jalnovia.android.R;

/**
 * Shows the boot advertisement page (the "url" extra) over the main screen; links open in the same
 * page, and the close button or back leaves it.
 */
public class AppBootAdActivity extends Activity implements View.OnClickListener {

	WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_boot_ad);
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		webView = (WebView) findViewById(R.id.web_app_boot_ad);
		webView.getSettings().setJavaScriptEnabled(true);
		// The client and close button are set up before the URL check.
		webView.setWebViewClient(new AppBootAdWebViewClient(this));
		findViewById(R.id.tv_app_boot_ad_close).setOnClickListener(this);
		String url = getIntent().getStringExtra("url");
		// A missing or empty "url" extra ends the activity without loading anything. webView is
		// already assigned by then, so onDestroy can still destroy it.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while the WebView has history; only at the first page
		// does it fall through to the default, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
