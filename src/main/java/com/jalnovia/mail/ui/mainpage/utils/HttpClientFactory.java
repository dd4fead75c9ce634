package com.jalnovia.mail.ui.mainpage.utils;

import com.loopj.android.http.AsyncHttpClient;

public class HttpClientFactory {
	
	/**
	 * Returns a new client on every call; nothing is shared.
	 */
	public AsyncHttpClient client() {
		return new AsyncHttpClient();
	}
}
