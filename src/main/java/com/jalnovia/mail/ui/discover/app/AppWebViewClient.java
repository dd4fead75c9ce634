/*
 * Keeps navigation inside the WebView, shows the progress bar again on each followed link, logs
 * load errors and every request, and sets the activity title when a page finishes. The title rule
 * matches AppWebChromeClient: over 4 characters gets half the screen width and a marquee. Here a
 * null title becomes "" and is still set, and a short title keeps whatever ellipsize mode was set
 * before.
 */
package com.jalnovia.mail.ui.discover.app;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AppWebViewClient extends WebViewClient {

	final AppShowDetailActivity activity;

	AppWebViewClient(AppShowDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Shows the bar again, since ProgressChromeClient hid it at 100 on the previous page.
		activity.progressBar.setVisibility(View.VISIBLE);
		view.loadUrl(url);
		return false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Errors are only logged; the WebView shows whatever it renders for the failure.
		Log.e("web", "the url is not ok ..;errorCode:" + errorCode
				+ "..loading url:" + failingUrl);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		String title = view.getTitle();
		// A null title clears titleView instead of being skipped.
		if (title == null)
			title = "";
		if (title.length() > 4) {
			activity.titleView.setWidth(activity.getWindow().getWindowManager()
					.getDefaultDisplay().getWidth() / 2);
			activity.titleView.setMarqueeRepeatLimit(Integer.MAX_VALUE);
			activity.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			activity.titleView.setFocusable(true);
			activity.titleView.setFocusableInTouchMode(true);
		}
		activity.titleView.setText(title);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view,
			String url) {
		WebResourceResponse webResponse = super.shouldInterceptRequest(
				view, url);
		// Every request is logged and then handled by the default loading, by returning the base
		// class result.
		Log.d("web", "shouldInterceptRequest 's web url:" + url);
		return webResponse;
	}
}
