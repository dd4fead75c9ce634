/*
 * Computes message digests and HMACs of strings and renders them as uppercase hex. hash and
 * hashHex go through digest and then toHex. sign chooses between HmacMD5 and a salted digest that
 * appends the secret to the data before hashing with defaultAlgorithm. Failures inside digest and
 * hmacMd5 are logged and returned as null rather than thrown.
 */
package com.jalnovia.android.mc.util;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 使用各种Digest算法对字符串进行运算的工具方法集合。
 */
public class Digest {
    private static final String tag = Digest.class.getSimpleName();

    /**
     * 默认使用MD5算法运算摘要。
     */
    public static String defaultAlgorithm = "MD5";

    /**
     * 如果未加初始化向量的md5算法进行data编码，输出16进制字符串
     *
     * @param data
     * @return
     */
    public static String hash(String data) {
        return hashHex(data, defaultAlgorithm);
    }

    /**
     * 通过指定算法计算摘要。
     *
     * @param data
     * @param algorithm
     * @return
     */
    public static byte[] digest(String data, String algorithm) {
        // getBytes uses the platform default charset, so non-ASCII input hashes to whatever bytes
        // that charset produces.
        byte[] chksum = data.getBytes();
        try {
            // A null or empty algorithm falls back to the literal MD5, not to defaultAlgorithm.
            if (algorithm == null || algorithm.equals("")) {
                algorithm = "MD5";
            }
            MessageDigest digester = MessageDigest.getInstance(algorithm);
            digester.update(chksum);
            chksum = digester.digest();
            return chksum;
        } catch (Exception e) {
            Logger.errorWithCause(tag, e, "encrypt fail(data=%s,algorithm=%s)", data, algorithm);
            return null;
        }
    }

    /**
     * 通过指定算法计算摘要，返回以16进制编码的字符串。.
     *
     * @param data
     * @param algorithm
     * @return
     */
    public static String hashHex(String data, String algorithm) {
        return toHex(digest(data, algorithm));
    }

    /**
     * 根据不同的算法进行相应的编码
     *
     * @param secret
     * @param data
     * @param algorithm
     * @return
     */
    public static String sign(String secret, String data, String algorithm) {
        // algorithm must be non-null; any name other than HmacMD5 or the current defaultAlgorithm
        // yields null.
        if (algorithm.equals("HmacMD5")) {
            return hmacMd5(secret, data);
        } else if (algorithm.equals(defaultAlgorithm)) {
            return md5Salted(secret, data);
        }

        return null;
    }

    /**
     * 用 HmacMD5 进行编码
     *
     * @param secret
     * @param data
     * @return
     */
    public static String hmacMd5(String secret, String data) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(secret.getBytes(), "HmacMD5");
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(keySpec);
            byte[] rawdata = mac.doFinal(data.getBytes());
            return toHex(rawdata);
        } catch (Exception e) {
            Logger.errorWithCause(tag, e, "encrypt fail(data=%s,algorithm=%s)", data, "HmacMD5");
            return null;
        }
    }

    /**
     * 用 MD5 进行编码
     *
     * @param secret
     * @param data
     * @return
     */
    public static String md5Salted(String secret, String data) {
        try {
            // The secret is appended after the data, e.g. data "a=1" with secret "s" hashes the
            // string "a=1s".
            return Digest.hash(data + secret);
        } catch (Exception e) {
            Logger.errorWithCause(tag, e, "encrypt fail(data=%s,algorithm=%s)", data, defaultAlgorithm);
            return null;
        }
    }

    /**
     * 将二进制转换为16进制字符串
     *
     * @param digest
     * @return
     */
    private static String toHex(byte[] digest) {
        String strDigest = "";
        for (byte aDigest : digest) {
            // Masking with 0xFF maps negative bytes into 0 to 255, e.g. byte -1 gives ff instead
            // of ffffffff; a single digit gets a leading zero so each byte yields exactly two
            // characters.
            String hex = Integer.toHexString(0xFF & aDigest);
            if (hex.length() == 1) {
                strDigest += '0';
            }
            strDigest += hex;
        }
        return strDigest.toUpperCase();
    }

}
