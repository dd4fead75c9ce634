/*
 * Clears the back/forward history of the fragment's web view each time this runnable executes.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

class ClearHistoryRunnable implements Runnable {

	private final DiscoverFragment fragment;

	ClearHistoryRunnable(DiscoverFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.webView.clearHistory();

	}
}
