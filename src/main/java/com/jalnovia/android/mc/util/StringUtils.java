/*
 * Null-tolerant string helpers; join returns "" for a null or empty iterable.
 */
package com.jalnovia.android.mc.util;

import java.util.Iterator;

public class StringUtils {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static <T> String join(Iterable<T> list, String linkString) {
        if (list == null) {
            return "";
        }
        Iterator<T> iterator = list.iterator();
        if (!iterator.hasNext()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // The first element goes in before the loop so the separator only falls between items: [a,
        // b, c] with "," gives "a,b,c".
        builder.append(iterator.next());
        while (iterator.hasNext()) {
            builder.append(linkString).append(iterator.next());
        }
        return builder.toString();
    }
}
