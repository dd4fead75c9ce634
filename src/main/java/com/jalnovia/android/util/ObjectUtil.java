/*
 * Returns the first argument unless it is null, in which case it returns the second.
 */
package com.jalnovia.android.util;

public class ObjectUtil {

    public static Object firstNonNull(Object first, Object second) {
        return first != null ? first : second;
    }

}
