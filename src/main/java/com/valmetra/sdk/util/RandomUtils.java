/*
 * Builds random strings from a given alphabet with one shared Random, picking each character
 * independently, so characters can repeat. A length of zero gives an empty string, and an empty
 * alphabet fails once a character is drawn.
 */
package com.valmetra.sdk.util;

import java.util.Random;

public class RandomUtils {

	private static final Random RANDOM = new Random();

	/**
	 * length 个取自 chars 的随机字符.
	 */
	public static String randomString(String chars, int length) {
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			builder.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return builder.toString();
	}
}
