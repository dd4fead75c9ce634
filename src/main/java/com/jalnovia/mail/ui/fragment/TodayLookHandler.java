package com.jalnovia.mail.ui.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * The news column's loading state: a message's obj true shows the loading dialog, false ends it.
 */
public class TodayLookHandler extends Handler {
	private final TodayLookFragment fragment;

	public TodayLookHandler(TodayLookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		boolean loading = (Boolean) msg.obj;
		TodayLookFragment.setLoading(fragment, loading);
		fragment.showLoading(loading);
	}
}
