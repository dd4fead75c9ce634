package com.jalnovia.mail.ui.mainpage.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class HttpClientFactory {
	
	/**
	 * Returns a new client on every call; nothing is shared. Its handlers get each reply the server
	 * sends, whatever its status, in onSuccess(status, content), where they read it.
	 */
	public AsyncHttpClient client() {
		return new AsyncHttpClient() {
			@Override
			protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
					HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
					Context context) {
				return super.sendRequest(client, httpContext, uriRequest, contentType,
						new ServerReplyHandler(responseHandler), context);
			}
		};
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
