package com.jalnovia.android;

import android.view.View;

/** Goes back to the page that the screen was opened with. */
class BackRootListener implements View.OnClickListener {
	final SimpleWebViewActivity activity;

	BackRootListener(SimpleWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.webView.loadUrl(activity.getIntent().getStringExtra("url"));
		activity.webView.clearHistory();
	}
}
