/*
 * Reads typed values from a JSONObject and returns the given default when the key is missing or
 * the value cannot be converted. It also offers a generic helper that turns null into a default.
 */
package com.jalnovia.uid.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Values {

	public static String value(JSONObject jsonObject, String key, String defaultValue) {
		String value = defaultValue;
		try {
			value = jsonObject.getString(key);
			// An empty string counts as absent, so {"k":""} returns the default.
			if (value == null || value.isEmpty()) {
				value = defaultValue;
			}
		} catch (JSONException e) {
			value = defaultValue;
		}
		return value;
	}

	public static int value(JSONObject jsonObject, String key, int defaultValue) {
		int value = defaultValue;
		try {
			value = jsonObject.getInt(key);
		} catch (JSONException e) {
			value = defaultValue;
		}
		return value;
	}

	public static boolean value(JSONObject jsonObject, String key, boolean defaultValue) {
		boolean value = defaultValue;
		try {
			value = jsonObject.getBoolean(key);
		} catch (JSONException e) {
			value = defaultValue;
		}
		return value;
	}

	public static <T> T value(T value, T defaultValue) {
		// Only null is replaced; an empty string is returned as it is.
		return value == null ? defaultValue : value;
	}

}
