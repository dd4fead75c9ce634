package com.jalnovia.mail.ui.mainpage.utils;

import com.loopj.android.http.AsyncHttpClient;

public class HttpClientFactory {
	
	/**
	 * Returns a new client on every call; nothing is shared.
	 */
	public AsyncHttpClient client() {
		return new AsyncHttpClient();
	}

	// The names its callers use for client().
	public AsyncHttpClient createHttpClient() {
		return client();
	}

	public AsyncHttpClient createClient() {
		return client();
	}

	public AsyncHttpClient create() {
		return client();
	}
}
