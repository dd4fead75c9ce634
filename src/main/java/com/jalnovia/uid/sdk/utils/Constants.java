/*
 * Builds the remote service base address from scheme, host and optional port, and holds a version
 * number.
 */
package com.jalnovia.uid.sdk.utils;

public class Constants {
	public static final String URL_SCHEME = "https";

	public static final String REMOTE_HOST = "uid.service.example";
	public static final String REMOTE_PORT = "";

	public static final String REMOTE_BASE = URL_SCHEME + "://" + REMOTE_HOST
			+ (REMOTE_PORT.isEmpty() ? "" : ":") + REMOTE_PORT;
	public static final String SMS_HOST = "";
	
	public static final double VERSION = 1.0;
}
