/*
 * Reads values from org.json objects and returns a default when the key is missing or the value is
 * JSON null.
 */
package com.jalnovia.uid.sdk.c;

import org.json.JSONObject;

/**
 * JSON 取值, 缺少或为 null 时取默认值.
 */
public class JsonUtils {

    public static String getString(JSONObject json, String key, String defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        // optString turns non-string values into text, so the number 5 comes back as "5".
        return json.optString(key, defaultValue);
    }

    /**
     * 空值 (null 或 "") 取默认值.
     */
    public static String getString(String value, String defaultValue) {
        return UIDStringUtils.isEmpty(value) ? defaultValue : value;
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        // optBoolean accepts true/false or the strings "true"/"false"; any other value gives the
        // default.
        return json.optBoolean(key, defaultValue);
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        // optJSONObject gives null for a missing key, JSON null or a non-object value, and each of
        // those returns the default.
        JSONObject value = json.optJSONObject(key);
        return value == null ? defaultValue : value;
    }
}
