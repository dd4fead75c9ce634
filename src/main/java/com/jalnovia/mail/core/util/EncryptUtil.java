package com.jalnovia.mail.core.util;

import java.nio.charset.StandardCharsets;

/**
 * One-way digest of secrets kept on the phone, such as gesture passwords.
 */
public class EncryptUtil {

    public static String encrypt(byte[] data) {
        return CryptoUtil.sign(new String(data, StandardCharsets.UTF_8));
    }
}
