/*
 * Hashes a string with MD5 and renders the 16 digest bytes as 32 characters through the table mA
 * instead of standard hex digits.
 */
package com.lordavex.wo_key;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WoMd5 {
	public static String encode(String str) {
		try {
			// getBytes uses the platform default charset.
			byte[] input = str.getBytes();
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(input);
			byte[] output = digest.digest();
			int l = output.length;
			char h[] = new char[l * 2];
			int i = 0;
			int k = 0;
			char mA[] = new char[16];
			mA[0] = '9';
			mA[1] = '0';
			mA[2] = '1';
			mA[3] = '4';
			mA[4] = 'g';
			mA[5] = '2';
			mA[6] = 'a';
			mA[7] = '5';
			mA[8] = 'p';
			mA[9] = '6';
			mA[10] = 'l';
			mA[11] = 'u';
			mA[12] = '7';
			mA[13] = '8';
			mA[14] = '3';
			mA[15] = 'e';

			while (i < l) {
				byte b = output[i];
				// High nibble first: byte 0xA3 maps to mA[10], then mA[3]. The & 0xf drops the
				// sign bits added by promotion to int.
				h[k++] = mA[b >>> 4 & 0xf];
				h[k++] = mA[b & 0xf];
				i++;
			}
			return new String(h);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
}
