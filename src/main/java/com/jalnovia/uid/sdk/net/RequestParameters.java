/*
 * Ordered parameter map for requests, whose insertion order fixes the order of multipart parts;
 * encodeUrl delegates to UrlUtils, and hasBinaryData decides whether a multipart body is needed.
 */
package com.jalnovia.uid.sdk.net;

import android.graphics.Bitmap;

import com.jalnovia.uid.sdk.utils.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;

public class RequestParameters extends LinkedHashMap<String, Object> {

	public String encodeUrl() {
		return UrlUtils.encodeUrlParams(this);
	}

	/**
	 * Scans values in insertion order and stops at the first ByteArrayOutputStream or Bitmap. An
	 * empty map, or one holding only other types, gives false, which keeps doPOST on the
	 * URL-encoded path.
	 */
	public boolean hasBinaryData() {
		for (String key : keySet()) {
			Object value = get(key);
			if (value instanceof ByteArrayOutputStream || value instanceof Bitmap) {
				return true;
			}
		}
		return false;
	}
}
