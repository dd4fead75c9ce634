/*
 * String helpers for building request addresses. The emptiness test treats null like "". Encoding
 * uses UTF-8 form rules: for example "a b&c" becomes "a+b%26c", and null becomes an empty string.
 */
package com.valmetra.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

	/**
	 * null 与 "" 为空.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * URL 参数值编码 (UTF-8), null 为 "".
	 */
	public static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
