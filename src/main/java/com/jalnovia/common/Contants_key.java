package com.jalnovia.common;

/** Values that the init service works out once for the mail connections. */
public class Contants_key {
	/** "AIPushmail <version>", as the init service sets it. */
	public static String userAgent = "AIPushmail";
}
