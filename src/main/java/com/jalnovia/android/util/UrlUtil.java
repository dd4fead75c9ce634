/*
 * Builds a URL-encoded query string from a map.
 */
package com.jalnovia.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class UrlUtil {

    public static String buildQuery(Map params) throws UnsupportedEncodingException {
        StringBuilder qb = new StringBuilder();
        for (String key : (Set<String>) params.keySet()) {
            qb.append("&");
            qb.append(URLEncoder.encode(key, "UTF-8"));
            qb.append("=");
            qb.append(URLEncoder.encode(params.get(key).toString(), "UTF-8"));
        }
        // Each key and value is UTF-8 encoded and joined as "&k=v". substring(1) drops the leading
        // "&", e.g. {"q":"a b","n":1} gives "q=a+b&n=1" in map order. An empty map makes
        // substring(1) throw StringIndexOutOfBoundsException, and a null value throws at toString.
        return qb.toString().substring(1);
    }

}
