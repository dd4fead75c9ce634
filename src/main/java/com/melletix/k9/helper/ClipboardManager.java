/*
 * Keeps one shared instance that copies labelled plain text to the system clipboard.
 */
package com.melletix.k9.helper;

import android.content.ClipData;
import android.content.Context;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardManager {
    private static ClipboardManager sInstance;
    private final Context mContext;

    private ClipboardManager(Context context) {
        // The application context is kept so the shared instance does not hold on to an activity
        // passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create only one instance; later calls ignore their
     * context.
     */
    public static synchronized ClipboardManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ClipboardManager(context);
        }
        return sInstance;
    }

    public void setText(String label, String text) {
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
