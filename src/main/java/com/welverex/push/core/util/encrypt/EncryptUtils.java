package com.welverex.push.core.util.encrypt;

import com.welverex.push.config.BaseInfo;
import com.welverex.push.core.util.crypto.Crypto;

import java.security.GeneralSecurityException;

/**
 * Encrypts request values (HttpUtils) with the SDK's AES key.
 */
public class EncryptUtils {

    /**
     * The value encrypted; the value as it is if encrypting fails.
     */
    public static String encrypt(String value) {
        try {
            return Crypto.encrypt(value, BaseInfo.CipherKeys.AES.getKeyPart(1));
        } catch (GeneralSecurityException e) {
            return value;
        }
    }
}
