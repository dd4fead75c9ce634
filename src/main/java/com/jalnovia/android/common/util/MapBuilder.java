package com.jalnovia.android.common.util;

import java.util.Map;

public class MapBuilder {

    /**
     * Same pairs rule as MapUtil.mapOf: of("debug", "true", "crash_file_path", path).
     */
    public static Map of(Object... nameAndValues) {
        return MapUtil.mapOf(nameAndValues);
    }
}
