/*
 * Weights each cache entry by its bitmap's size in bytes rather than counting entries, so the
 * maxSize passed in is a byte budget shared by all cached contact pictures.
 */
package com.jalnovia.mail.ui.widget;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache {
    final ContactPictureLoader loader;

    BitmapLruCache(ContactPictureLoader loader, int maxSize) {
        super(maxSize);
        this.loader = loader;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    protected int sizeOf(Object key, Object value) {
        return bitmapSize(key, (Bitmap)value);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected int bitmapSize(Object key, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        // Before API level 12, getByteCount is unavailable, so the size is row stride times
        // height: a 104 px ARGB_8888 bitmap gives 416 × 104 = 43264 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
