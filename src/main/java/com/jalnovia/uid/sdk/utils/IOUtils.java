/*
 * Closes a Closeable quietly: null is ignored and an IOException from close is dropped, so a
 * finally block is not interrupted.
 */
package com.jalnovia.uid.sdk.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

	/**
	 * 关闭, 忽略 null 与关闭时的异常.
	 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
