package com.jalnovia.mail.util;

import com.jalnovia.mail.core.util.CryptoUtil;

/**
 * Encrypts the values the legacy screens send to the mail portal, under the portal's client key.
 */
public class ParamEncoder {
    private static final String KEY = "aiwmMobile";

    public static String encode(String key, String value) {
        return CryptoUtil.encrypt(key, value);
    }

    /**
     * A number's own password for the login by SIM: the number under the client key.
     */
    public static String encode(String value) {
        return CryptoUtil.encrypt(KEY, value);
    }

    public static String encodePassword(String user) {
        return encode(user);
    }
}
