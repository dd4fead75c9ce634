/*
 * Reads typed values from Android Bundles by dotted paths and builds Bundles from key/value pairs
 * or JSON. getValue walks nested Bundles one path segment at a time, and the typed getters cast
 * its result. putJson maps each JSON value to the matching Bundle type and recurses into nested
 * objects through fromJson. Values of types not listed cause an IllegalArgumentException.
 */
package com.jalnovia.android.util;

import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleUtil {

    /**
     * Reads through Number, so a stored long or double is narrowed by intValue. A stored
     * non-number throws ClassCastException.
     */
    public static int getInt(Bundle bundle, String key, int defaultValue) {
        Number value = (Number) getValue(bundle, key, defaultValue);
        return value.intValue();
    }

    public static long getLong(Bundle bundle, String key, long defaultValue) {
        Number value = (Number) getValue(bundle, key, defaultValue);
        return value.longValue();
    }

    /**
     * The stored value must be a Boolean; any other type throws ClassCastException.
     */
    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        return (Boolean) getValue(bundle, key, defaultValue);
    }

    public static String[] getStringArray(Bundle bundle, String key, String[] defaultValue) {
        return (String[]) getValue(bundle, key, defaultValue);
    }

    public static Bundle getBundle(Bundle bundle, String key, Bundle defaultValue) {
        return (Bundle) getValue(bundle, key, defaultValue);
    }

    public static Bundle fromJson(JSONObject json) throws JSONException, IllegalArgumentException {
        Bundle result = new Bundle();
        putJson(result, json);
        return result;
    }

    /**
     * 如：
     * Bundle b = BundleUtil.of("key1", 10, "key2", 20);
     */
    public static Bundle of(Object... nameAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < nameAndValues.length / 2; i++) {
            String name = nameAndValues[i * 2].toString();
            Object value = nameAndValues[i * 2 + 1];
            if (value != null) {
                if (value instanceof String) {
                    bundle.putString(name, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(name, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(name, (Long) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(name, (Double) value);
                } else if (value instanceof Float) {
                    bundle.putFloat(name, (Float) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(name, (Boolean) value);
                } else if (value instanceof Bundle) {
                    bundle.putBundle(name, (Bundle) value);
                } else {
                    throw new IllegalArgumentException("Invalid value type " + value.getClass() + " to Bundle");
                }
            }
        }
        return bundle;
    }

    /**
     * Converts any stored type with toString; it returns null only when the value is absent and
     * defaultValue is null.
     */
    public static String getString(Bundle bundle, String key, String defaultValue) {
        Object value = getValue(bundle, key, defaultValue);
        return value != null ? value.toString() : null;
    }

    /**
     * Each dot steps into a nested Bundle. For {"user": {"id": 42}}, the key "user.id" gives 42
     * and "user.age" gives the default. A missing segment at any depth returns the default. bundle
     * must be non-null, and every segment but the last must hold a Bundle or the cast throws.
     */
    public static Object getValue(Bundle bundle, String key, Object defaultValue) {
        String[] tokens = key.split("\\.");
        Object value = bundle;
        for (int i = 0; i < tokens.length; i++) {
            value = ((Bundle) value).get(tokens[i]);
            if (value == null) {
                return defaultValue;
            }
        }
        return value;
    }

    /**
     * Existing keys in bundle are overwritten. JSONObject.NULL and other types not listed throw
     * IllegalArgumentException.
     */
    public static void putJson(Bundle bundle, JSONObject json) throws JSONException, IllegalArgumentException {
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String name = it.next();
            Object value = json.get(name);
            if (value instanceof String) {
                bundle.putString(name, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(name, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(name, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(name, (Double) value);
            } else if (value instanceof Float) {
                bundle.putFloat(name, (Float) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(name, (Boolean) value);
            } else if (value instanceof JSONObject) {
                bundle.putBundle(name, fromJson((JSONObject) value));
            } else if (value instanceof JSONArray) {
                int len = ((JSONArray) value).length();
                // An empty array has no first element to type it, so its key is left out.
                if (len == 0) {
                    continue;
                }
                // The first element fixes the array type, and every later element is cast to that
                // type. For [1, 2.5] the second element fails the Integer cast with
                // ClassCastException.
                Object firstVal = ((JSONArray) value).get(0);
                if (firstVal instanceof String) {
                    String[] array = new String[len];
                    for (int i = 0; i < len; i++) {
                        array[i] = (String) ((JSONArray) value).get(i);
                    }
                    bundle.putStringArray(name, array);
                } else if (firstVal instanceof Integer) {
                    int[] array = new int[len];
                    for (int i = 0; i < len; i++) {
                        array[i] = (Integer) ((JSONArray) value).get(i);
                    }
                    bundle.putIntArray(name, array);
                } else if (firstVal instanceof Long) {
                    long[] array = new long[len];
                    for (int i = 0; i < len; i++) {
                        array[i] = (Long) ((JSONArray) value).get(i);
                    }
                    bundle.putLongArray(name, array);
                } else if (firstVal instanceof Double) {
                    double[] array = new double[len];
                    for (int i = 0; i < len; i++) {
                        array[i] = (Double) ((JSONArray) value).get(i);
                    }
                    bundle.putDoubleArray(name, array);
                } else if (firstVal instanceof Boolean) {
                    boolean[] array = new boolean[len];
                    for (int i = 0; i < len; i++) {
                        array[i] = (Boolean) ((JSONArray) value).get(i);
                    }
                    bundle.putBooleanArray(name, array);
                } else if (firstVal instanceof Float) {
                    float[] array = new float[len];
                    for (int i = 0; i < len; i++) {
                        array[i] = (Float) ((JSONArray) value).get(i);
                    }
                    bundle.putFloatArray(name, array);
                } else {
                    throw new IllegalArgumentException("Invalid value type " + value.getClass() + " to Bundle");
                }
            } else {
                throw new IllegalArgumentException("Invalid value type " + value.getClass() + " to Bundle");
            }
        }
    }
}
