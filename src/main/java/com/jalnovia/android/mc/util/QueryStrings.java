/*
 * Joins map entries into key=value pairs separated by &, either URL-encoded as UTF-8 or raw.
 */
package com.jalnovia.android.mc.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class QueryStrings {

    public static String encodeParams(Map<String, ?> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (String key : params.keySet()) {
            builder.append("&");
            // A null value encodes as an empty string, e.g. {a=null} gives "a=".
            String pair = URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(Values.firstNonNull(params.get(key), "").toString(), "UTF-8");
            builder.append(pair);
        }
        // Each pair is prefixed with &, so the first one is dropped; an empty map yields an empty
        // string.
        return builder.length() == 0 ? "" : builder.toString().substring(1);
    }

    public static String joinParams(Map<String, ?> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            builder.append("&");
            // Values are appended unencoded, so a null becomes the text "null", and pair order
            // follows the map's iteration order.
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return builder.length() == 0 ? "" : builder.toString().substring(1);
    }
}
