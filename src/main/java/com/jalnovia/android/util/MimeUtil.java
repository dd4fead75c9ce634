/*
 * Looks up a MIME type from the extension in a URL using the platform MimeTypeMap.
 */
package com.jalnovia.android.util;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.lang.reflect.Method;

public class MimeUtil {
    public static final Uri downloadsUri = Uri.parse("content://downloads/my_downloads");

    private static boolean initialized = false;
    private static boolean lookupFailed = false;
    private static Method reflectedMethod = null;
    private static Method fallbackReflectedMethod = null;

    /**
     * Returns null when the extension is not one the platform maps.
     */
    public static String getMimeType(String url) {
        final String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        MimeTypeMap MTM = MimeTypeMap.getSingleton();
        return MTM.getMimeTypeFromExtension(extension);
    }

}
