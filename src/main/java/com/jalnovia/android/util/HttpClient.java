/*
 * Sends a POST whose body is the parameters form-encoded by UrlUtil.buildQuery in UTF-8, and reads
 * the whole reply as a UTF-8 string. Each call opens its own HttpURLConnection and disconnects it
 * in finally, so an instance holds only the URL and can be reused. A non-2xx status becomes an
 * IOException before any body is read.
 */
package com.jalnovia.android.util;

import com.jalnovia.android.common.util.HashUtil;
import com.jalnovia.android.common.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts form parameters to one URL and returns the response body. A signed request carries the MD5
 * of its body in Content-MD5 so the server can check that it arrived whole.
 */
public class HttpClient {
    /**
     * Used for both connecting and each read, in milliseconds (30 s).
     */
    private static final int TIMEOUT = 30000;

    private final String url;

    public HttpClient(String url) {
        this.url = url;
    }

    public String request(Map params, boolean sign) throws IOException {
        // A null or empty map sends an empty body with a zero-length write.
        String body = params == null || params.isEmpty() ? "" : UrlUtil.buildQuery(params);
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (sign) {
                // The hash covers the body string before encoding; it must be set before
                // getOutputStream, because request headers can't change once the connection has
                // started.
                connection.setRequestProperty("Content-MD5", HashUtil.hash(body));
            }
            OutputStream out = connection.getOutputStream();
            out.write(data);
            // Closing the stream ends the request body before getResponseCode sends the request
            // and waits for the reply.
            out.close();

            int status = connection.getResponseCode();
            // Integer division keeps only the hundreds: 204 / 100 = 2 passes, while 304 or 404
            // throw with the code and message.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // The loop stops at end of stream, when read returns -1.
                while ((n = in.read(buffer)) > 0) {
                    result.write(buffer, 0, n);
                }
                // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
                // across two 4096-byte reads stays whole.
                return result.toString("UTF-8");
            } finally {
                StreamUtil.closeQuietly(in);
            }
        } finally {
            // disconnect runs on errors too, after the input stream has been closed.
            connection.disconnect();
        }
    }
}
