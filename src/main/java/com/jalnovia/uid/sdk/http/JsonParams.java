/*
 * Serialises the map as a JSON object string instead of a query string, and returns "" if building
 * the JSON throws.
 */
package com.jalnovia.uid.sdk.http;

import org.json.JSONObject;

public class JsonParams extends Params {

	@Override
	public String encode() {
		String _json = "";
		try {
			JSONObject json = new JSONObject(this);
			_json = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _json;
	}
}
