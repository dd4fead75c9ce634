/*
 * Removes the WebView session cookies and finishes the activity. goBackOrExit posts it to the UI
 * thread when no page history remains.
 */
package com.jalnovia.mail.ui.discover.app;

class FinishRunnable implements Runnable {

	final AppShowDetailActivity activity;

	FinishRunnable(AppShowDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.cookieManager.removeSessionCookie();
		activity.finish();
	}
}
