/*
 * Creates one instance on the first getInstance call; the synchronized method keeps concurrent
 * first calls from making two.
 */
package com.melletix.k9.helper;

import android.content.Context;

/**
 * The message list's helper, one per application.
 */
public class MessageHelper {
    private static MessageHelper sInstance;

    private MessageHelper() {
    }

    public static synchronized MessageHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MessageHelper();
        }
        return sInstance;
    }
}
