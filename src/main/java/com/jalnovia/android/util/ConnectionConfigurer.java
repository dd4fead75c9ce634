/*
 * Callbacks for an HttpURLConnection: one pair configures and writes the body of a GET, the other
 * of a POST. Each write call receives a buffer and a byte count.
 */
package com.jalnovia.android.util;

import java.net.HttpURLConnection;

public interface ConnectionConfigurer {

    void prepareGet(HttpURLConnection connection);

    void writeGetBody(HttpURLConnection connection, byte[] buffer, int bytesRead);

    void preparePost(HttpURLConnection connection);

    void writePostBody(HttpURLConnection connection, byte[] buffer, int bytesRead);

}
