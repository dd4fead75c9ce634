/*
 * Produces identifiers from a random UUID with its hyphens removed, giving 32 hex characters.
 */
package com.jalnovia.task.core.util;

import java.util.UUID;

public class StringUtil {

	public static String getGUID() {
		return UUID.randomUUID().toString().replaceAll("-", "");
	}
}
