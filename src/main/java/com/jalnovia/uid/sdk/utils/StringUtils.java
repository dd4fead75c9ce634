/*
 * Treats null and zero-length strings alike as empty.
 */
package com.jalnovia.uid.sdk.utils;

public class StringUtils {
	public static boolean isEmpty(String target) {
		return target == null || target.isEmpty();
	}
}
