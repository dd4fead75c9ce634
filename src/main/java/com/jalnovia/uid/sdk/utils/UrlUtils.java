/*
 * Converts between URL query strings and key-value containers, either Android Bundles or Maps.
 * Each overload wraps its container in a BundleAdapter or MapAdapter and hands it to the one
 * DictAdapter-based encoder or decoder, so both container types share a single implementation.
 * Decoding reads the query first and the fragment second, so a fragment key overwrites a query key
 * of the same name. Keys and values are encoded and decoded as UTF-8.
 */
package com.jalnovia.uid.sdk.utils;

import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UrlUtils {

	/**
	 * Encode the parameters as a URL query string (key=value pairs joined
	 * by '&')
	 *
	 * @param parameters
	 *            the parameters to encode
	 * @return the encoded query string
	 */

	public static String encodeUrlParams(Bundle parameters) {
		return encodeUrlParams(new BundleAdapter(parameters));
	}

	public static String encodeUrlParams(Map<String, ? super String> parameters) {
		return encodeUrlParams(new MapAdapter(parameters));
	}

	/**
	 * Parse a URL query and fragment parameters into a key-value hash.
	 *
	 * @param url
	 *            the URL string
	 * @return A Bundle of the key-value pairs
	 */

	public static Bundle bundleByUrlAllParams(String url) {
		Bundle parameters = new Bundle();
		URL u;
		try {

			u = new URL(url);
			decodeUrlParams(u.getQuery(), parameters);
			decodeUrlParams(u.getRef(), parameters);

		} catch (MalformedURLException e) {
			// A malformed URL is logged and yields an empty Bundle rather than an exception.
			e.printStackTrace();
		}

		return parameters;
	}

	public static Map<String, ? super String> mapByUrlAllParams(String url) {

		// LinkedHashMap keeps parameters in the order they appear in the URL.
		Map<String, ? super String> map = new LinkedHashMap<String, Object>();
		URL u;
		try {
			u = new URL(url);
			decodeUrlParams(u.getQuery(), map);
			decodeUrlParams(u.getRef(), map);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return map;
	}

	protected static void decodeUrlParams(String encodedParameters,
			Bundle bundle) {
		decodeUrlParams(encodedParameters, new BundleAdapter(bundle));
	}

	protected static Bundle bundleByDecodeUrlParams(String encodedParameters) {
		Bundle parameters = new Bundle();
		decodeUrlParams(encodedParameters, parameters);
		return parameters;
	}

	protected static void decodeUrlParams(String encodedParameters,
		Map<String, ? super String> map) {
		decodeUrlParams(encodedParameters, new MapAdapter(map));
	}

	protected static Map<String, String> mapByDecodeUrlParams(
	String encodedParameters) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		decodeUrlParams(encodedParameters, map);
		return map;
	}

	protected static String encodeUrlParams(DictAdapter dict) {
		// A null or empty container gives an empty string.
		if (dict.isEmpty())
			return "";

		StringBuilder sb = new StringBuilder();
		for (String key : dict.keySet()) {
			// The separator goes before every pair but the first; for example {a:1, b:null} gives
			// a=1&b=, since a null value becomes "".
			if (sb.length() > 0) {
				sb.append("&");
			}

			try {
				sb.append(URLEncoder.encode(key, "UTF-8")
								+ "="
								+ URLEncoder.encode(
										Values.value(dict.get(key), ""), "UTF-8"));
			} catch (Exception e) {
				// A pair that fails to encode is logged and left out.
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	protected static void decodeUrlParams(String encodedParameters,
		DictAdapter dict) {
		// Null input, as from a URL with no query or fragment, adds nothing.
		if (encodedParameters == null)
			return;
		String[] kvs = encodedParameters.split("&");
		for (String kv : kvs) {
			// Pairs such as "a" or "a=" split into one element and are skipped; for "a=b=c" only
			// "b" is kept as the value.
			String[] kvArray = kv.split("=");
			if (kvArray.length >= 2) {
				try {
					dict.put(URLDecoder.decode(kvArray[0], "UTF-8"),
							URLDecoder.decode(kvArray[1], "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A minimal dictionary view that lets the encode and decode loops run on Bundles and Maps
	 * alike.
	 */
	interface DictAdapter {
		public String get(String key);

		public void put(String key, String value);

		public Set<String> keySet();

		public boolean isEmpty();
	}

	static class BundleAdapter implements DictAdapter {
		private Bundle mBundle;

		public BundleAdapter(Bundle bundle) {
			this.mBundle = bundle;
		}

		@Override
		public String get(String key) {
			// Gives null for a missing key or a value that is not a String.
			return mBundle.getString(key);
		}

		@Override
		public void put(String key, String value) {
			this.mBundle.putString(key, value);
		}

		@Override
		public Set<String> keySet() {
			return mBundle.keySet();
		}

		@Override
		public boolean isEmpty() {
			// A null bundle counts as empty, so encoding a null Bundle returns "".
			return mBundle == null || mBundle.size() == 0;
		}
	}

	static class MapAdapter implements DictAdapter {

		private Map<String, ? super String> mMap;

		public MapAdapter(Map<String, ? super String> map) {
			this.mMap = map;
		}

		@Override
		public String get(String key) {
			// A non-String value makes this cast throw ClassCastException. Inside the encoder that
			// exception is caught, logged and the pair skipped.
			return (String) mMap.get(key);
		}

		@Override
		public void put(String key, String value) {
			mMap.put(key, value);
		}

		@Override
		public Set<String> keySet() {
			return mMap.keySet();
		}

		@Override
		public boolean isEmpty() {
			// A null map counts as empty, so encoding it returns "".
			return mMap == null || mMap.size() == 0;
		}
	}
}
