/*
 * File helpers that turn failures into return values instead of exceptions, and strip a file
 * name's extension.
 */
package com.jalnovia.android.util;

import java.io.File;

public class FileUtil {

    /**
     * Cuts at the last dot. "a.tar.gz" gives "a.tar". A dot at index 0, as in ".profile", keeps
     * the name whole. Null or empty input is returned unchanged.
     */
    public static String stripExtension(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            int pos = fileName.lastIndexOf('.');
            if (pos > 0) {
                fileName = fileName.substring(0, pos);
            }
        }
        return fileName;
    }

    /**
     * Returns false when the delete fails or throws, including when file is null.
     */
    public static boolean deleteQuietly(File file) {
        try {
            return file.delete();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns false if the file already exists or creation throws.
     */
    public static boolean createQuietly(File file) {
        try {
            return file.createNewFile();
        } catch (Exception ex) {
            return false;
        }
    }

}
