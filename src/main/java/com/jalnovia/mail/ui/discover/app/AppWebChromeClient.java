/*
 * Adds title handling to ProgressChromeClient, copying each received page title into the
 * activity's titleView. Titles longer than 4 characters get half the screen width and endless
 * marquee scrolling, while shorter ones are ellipsized in the middle. The other overrides only
 * call super.
 */
package com.jalnovia.mail.ui.discover.app;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

@SuppressWarnings("deprecation")
class AppWebChromeClient extends AppShowDetailActivity.ProgressChromeClient {

	final AppShowDetailActivity activity;

	AppWebChromeClient(AppShowDetailActivity activity, WebChromeClient delegate) {
		// ProgressChromeClient is an inner class of the activity, so its constructor needs this
		// qualified call to supply the enclosing instance.
		activity.super(delegate);
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// Empty or null titles are ignored. For example, "Inbox" (5 characters) scrolls as a
		// marquee, while "Mail" (4) is middle-ellipsized.
		if (!TextUtils.isEmpty(title) && activity.titleView != null) {
			if (title.length() > 4) {
				activity.titleView.setWidth(activity.getWindow().getWindowManager()
						.getDefaultDisplay().getWidth() / 2);
				activity.titleView.setMarqueeRepeatLimit(Integer.MAX_VALUE);
				activity.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				// A TextView marquee runs only while the view has focus, hence both focus flags.
				activity.titleView.setFocusable(true);
				activity.titleView.setFocusableInTouchMode(true);
			} else {
				activity.titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			}
			activity.titleView.setText(title);
		}
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	@Override
	public void onReceivedTouchIconUrl(WebView view, String url,
			boolean precomposed) {
		super.onReceivedTouchIconUrl(view, url, precomposed);
	}

	@Override
	public void onRequestFocus(WebView view) {
		super.onRequestFocus(view);
	}

}
