package com.jalnovia.mail.core.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher the client and its servers share for numbers, imsi and passwords in requests (AES
 * under the MD5 of the key name, hex text, so the result can stand in a query), and the
 * signature of request parameters (MD5 hex).
 */
public class CryptoUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        byte[] secret = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(secret, "AES"));
        return cipher;
    }

    /**
     * null stays null.
     */
    public static String encrypt(String key, String text) {
        if (text == null) return null;
        try {
            return hex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * null stays null; text that was not encrypted under the key throws IllegalArgumentException.
     */
    public static String decrypt(String key, String text) {
        if (text == null) return null;
        try {
            byte[] data = new byte[text.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | NumberFormatException e) {
            throw new IllegalArgumentException("not encrypted under " + key + ": " + text, e);
        }
    }

    /**
     * The signature of a parameter string such as "mdn=...&timestamp=...".
     */
    public static String sign(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = HEX[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = HEX[data[i] & 0xF];
        }
        return new String(out);
    }
}
