package com.jalnovia.uid.sdk.c;

import com.jalnovia.uid.sdk.utils.StringUtils;

/**
 * 字符串工具: isEmpty 来自 {@link StringUtils}.
 */
public class UIDStringUtils extends StringUtils {

    /**
     * 两者都为 null 时相等.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
