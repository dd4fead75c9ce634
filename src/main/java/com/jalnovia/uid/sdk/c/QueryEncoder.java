/*
 * Builds and parses URL query strings in UTF-8. encode joins a map's non-null entries into
 * key=value pairs separated by '&'. parseQuery splits the query and the fragment of a URL into a
 * Bundle of decoded strings through parsePairs. Both directions go through URLEncoder and
 * URLDecoder, so a space leaves as '+' and a '+' comes back as a space.
 */
package com.jalnovia.uid.sdk.c;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL 参数的编码与解析 (UTF-8).
 */
public class QueryEncoder {

    /**
     * {a=1, b=x y} 得到 "a=1&b=x+y"; null 值跳过.
     */
    public static String encode(Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        // Pairs come out in the map's iteration order, so a HashMap gives no fixed order of pairs.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // The separator goes only before the second and later written pairs, so skipped null
            // values leave no leading or doubled '&'.
            if (query.length() > 0) {
                query.append('&');
            }
            // String.valueOf turns non-string values into text, so an Integer 3 is written as "3".
            query.append(urlEncode(entry.getKey())).append('=').append(urlEncode(String.valueOf(entry.getValue())));
        }
        return query.toString();
    }

    /**
     * 解析 URL 的查询串与片段 (? 与 # 之后) 中的参数, 片段中的同名参数在后.
     */
    public static Bundle parseQuery(String url) {
        Bundle bundle = new Bundle();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        // The query is read only when '?' comes before any '#'. In "x#b?c=1" the '?' lies inside
        // the fragment, so only the fragment is parsed, giving key "b?c" with value "1".
        if (query >= 0 && (fragment < 0 || query < fragment)) {
            parsePairs(url.substring(query + 1, fragment < 0 ? url.length() : fragment), bundle);
        }
        if (fragment >= 0) {
            // The fragment is parsed second, so its putString overwrites a same-named query key:
            // "?t=1#t=2" gives t="2".
            parsePairs(url.substring(fragment + 1), bundle);
        }
        return bundle;
    }

    private static void parsePairs(String pairs, Bundle bundle) {
        // split drops trailing empty pieces, and the check below skips the empty ones that
        // "a=1&&b=2" leaves in the middle.
        for (String pair : pairs.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            // A pair without '=' is kept with an empty value, so "flag" becomes flag="".
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            bundle.putString(urlDecode(key), urlDecode(value));
        }
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
