/*
 * Null-tolerant string tests: a null text counts as empty and contains nothing.
 */
package com.melletix.k9.helper;

public class StringUtils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Whether the text contains any of the strings. */
    public static boolean containsAny(String haystack, String[] needles) {
        if (haystack == null) {
            return false;
        }
        // Stops at the first needle found; an empty needle matches any non-null text.
        for (String needle : needles) {
            if (haystack.contains(needle)) {
                return true;
            }
        }
        return false;
    }
}
