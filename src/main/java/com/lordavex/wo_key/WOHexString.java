package com.lordavex.wo_key;

/**
 * Renders a message as hex text before it is signed by WoCheck (two lower-case digits per byte of
 * its UTF-8 form).
 */
public class WOHexString {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String encode(String str) {
		byte[] input;
		try {
			input = str.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			input = str.getBytes();
		}
		char[] out = new char[input.length * 2];
		for (int i = 0; i < input.length; i++) {
			out[i * 2] = DIGITS[input[i] >>> 4 & 0xf];
			out[i * 2 + 1] = DIGITS[input[i] & 0xf];
		}
		return new String(out);
	}
}
