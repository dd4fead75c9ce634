package com.jalnovia.android.common.util;

import java.util.HashMap;
import java.util.Map;

public class MapUtil {

    /**
     * A mutable map of name/value pairs, e.g. mapOf("a", 1, "b", 2). Callers add entries to it
     * afterwards.
     */
    public static Map mapOf(Object... nameAndValues) {
        Map map = new HashMap();
        for (int i = 0; i + 1 < nameAndValues.length; i += 2) {
            map.put(nameAndValues[i].toString(), nameAndValues[i + 1]);
        }
        return map;
    }
}
