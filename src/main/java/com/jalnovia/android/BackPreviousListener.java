package com.jalnovia.android;

import android.view.View;

/** Goes back one page, or leaves the screen from its first page. */
class BackPreviousListener implements View.OnClickListener {
	final SimpleWebViewActivity activity;

	BackPreviousListener(SimpleWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		} else {
			activity.finish();
		}
	}
}
