/*
 * An ordered map of request parameters whose values may be Strings, Bitmaps or
 * ByteArrayOutputStreams. LinkedHashMap keeps insertion order, which writeMultipart follows.
 * hasBinaryData decides whether doPost builds a multipart body.
 */
package com.jalnovia.uid.sdk.http;

import android.graphics.Bitmap;

import com.jalnovia.uid.sdk.c.QueryEncoder;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Set;

public class Params extends LinkedHashMap<String, Object> {

    public String encode() {
        String result = QueryEncoder.encode(this);
        return result;
    }

    /**
     * Returns true at the first Bitmap or ByteArrayOutputStream value. An empty map, or one with
     * only other types, gives false.
     */
    public boolean hasBinaryData() {
        Set<String> keySet = keySet();
        for (String key : keySet) {
            Object value = get(key);
            if (value instanceof ByteArrayOutputStream || value instanceof Bitmap) {
                return true;
            }
        }
        return false;
    }

}
