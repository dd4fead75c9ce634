/*
 * Closes a stream and ignores null or an IOException from close.
 */
package com.jalnovia.uid.sdk.c;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * 关闭, 忽略 null 与关闭时的异常.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed; runtime exceptions from close still propagate.
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
