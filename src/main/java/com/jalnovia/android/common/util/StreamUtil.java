/*
 * Closes a stream, ignoring a null stream and any exception that close throws.
 */
package com.jalnovia.android.common.util;

import java.io.Closeable;

public class StreamUtil {

    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
    }
}
