package com.welverex.push.net.http;

/**
 * A request of HttpUtils.
 */
public class HttpRequest {

	public enum Method {
		GET, POST
	}
}
