/*
 * Computes an HOTP code by taking the HMAC of the 8-byte big-endian counter, then applying dynamic
 * truncation and reducing to a set number of decimal digits.
 */
package com.jalnovia.uid.sdk.c;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 一次性密码 (HOTP, RFC 4226): 计数器的 HMAC 经动态截取后取 digits 位.
 */
public class HmacUtils {

    private static final int[] POWERS = { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000 };

    public static int hmacCode(byte[] key, long counter, int digits, String algorithm) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
            // The low four bits of the last byte pick the start of the 4-byte window, and masking
            // with 0x7f removes the sign bit.
            int offset = hash[hash.length - 1] & 0x0f;
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            // digits must be between 0 and 8 to index POWERS. The result is an int, so leading
            // zeros are lost: code 012345 comes back as 12345.
            return binary % POWERS[digits];
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
