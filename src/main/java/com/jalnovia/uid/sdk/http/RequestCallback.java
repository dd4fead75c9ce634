/*
 * Receives one request's outcome through onCompleted with the body or onException. onPreExecute
 * and onProgressUpdate are optional hooks that do nothing by default.
 */
package com.jalnovia.uid.sdk.http;

import com.jalnovia.uid.sdk.exception.OUCException;

public abstract class RequestCallback {

	public abstract void onCompleted(String result);

	public abstract void onException(OUCException e);

	public void onPreExecute() {
	};

	public void onProgressUpdate(Integer percent) {
	};
}
