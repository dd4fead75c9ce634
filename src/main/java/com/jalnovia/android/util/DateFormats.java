/*
 * Gives each thread its own SimpleDateFormat, since that class is not thread-safe. A caller that
 * changes the returned format, for example its time zone, changes it for later calls on that
 * thread.
 */
package com.jalnovia.android.util;

import java.text.SimpleDateFormat;

public class DateFormats {

    private static ThreadLocal formatCache = new ThreadLocal();

    public static SimpleDateFormat getDefaultFormat() {
        return getOrCreate(formatCache, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The pattern is used only on the first call per thread; after that the cached format is
     * returned whatever pattern is passed.
     */
    private static SimpleDateFormat getOrCreate(ThreadLocal cache, String pattern) {
        SimpleDateFormat format = (SimpleDateFormat) cache.get();
        if (format == null) {
            format = new SimpleDateFormat(pattern);
            cache.set(format);
        }
        return format;
    }

}
