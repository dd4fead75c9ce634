/*
 * Builds string-keyed HashMaps from alternating key and value arguments or from an Android Bundle.
 */
package com.jalnovia.android.mc.util;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

    public static <T> Map<String, T> of(Object... pairs) {
        Map<String, T> map = new HashMap<>();
        // The loop runs pairs.length / 2 times, so an odd trailing argument is ignored; keys are
        // stored by their toString value, and values are cast unchecked.
        for (int i = 0; i < pairs.length / 2; i++) {
            map.put(pairs[i * 2].toString(), (T) pairs[i * 2 + 1]);
        }
        return map;
    }

    public static Map<String, Object> fromBundle(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }

}
