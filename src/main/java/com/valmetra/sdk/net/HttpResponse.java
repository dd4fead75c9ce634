/*
 * Immutable result of one request: the requested address, the status code and the body, which is
 * empty rather than null when the server sent no stream.
 */
package com.valmetra.sdk.net;

/**
 * 一次请求的结果: 地址, 状态码与正文.
 */
public class HttpResponse {

	private final String url;
	private final int statusCode;
	private final String body;

	public HttpResponse(String url, int statusCode, String body) {
		this.url = url;
		this.statusCode = statusCode;
		this.body = body;
	}

	public String getUrl() {
		return url;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getBody() {
		return body;
	}
}
