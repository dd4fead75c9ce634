/*
 * Runs HTTP GET requests on a fixed pool of five threads held by this client, and records each
 * submitted request under the Context that started it. pooledGet builds the full URL and headers,
 * then hands the request, the inherited HTTP client and its HttpContext to sendPooledRequest,
 * which submits a HostRequest to the pool. requestMap keys contexts weakly and holds each Future
 * through a weak reference, and every new submission for a context first drops entries that are
 * cleared or done. HostRequest reports to the handler in a fixed order: start, then response or
 * failure, then finish.
 */
package com.jalnovia.android.util;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class PooledGetClient extends AsyncHttpClient {

    /* 请求线程池 */
    private final ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors
            .newFixedThreadPool(5);

    /**
     * Per-context record of submitted requests; the weak keys and weak Future references mean this
     * map does not by itself keep a Context or a finished Future alive.
     */
    private final Map<Context, List<WeakReference<Future<?>>>> requestMap = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();

    /**
     * Shorthand that passes no host and no extra headers, so the request goes to the host named in
     * the URL.
     */
    public void pooledGet(Context context, String url, RequestParams params,
            AsyncHttpResponseHandler callback) {
        pooledGet(context, null, url, null, params, callback);
    }

    public void pooledGet(Context context, HttpHost host, String url, Header[] headers,
            RequestParams params, AsyncHttpResponseHandler callback) {

        // Query parameters are folded into the URL here, because a GET request has no body to
        // carry them.
        url = getUrlWithQueryString(true, url, params);
        HttpUriRequest req = new HttpGet(url);

        // With null headers the request keeps only whatever headers the client adds on its own.
        if (headers != null) {
            req.setHeaders(headers);
        }

        // The cast is needed because HostRequest holds a DefaultHttpClient; the null content type
        // means a GET never gets a Content-Type header.
        sendPooledRequest(context, (DefaultHttpClient) getHttpClient(), getHttpContext(), host, req, null, callback);
    }

    private void sendPooledRequest(Context context, DefaultHttpClient client, HttpContext httpContext,
            HttpHost host, HttpUriRequest uriRequest, String contentType,
            AsyncHttpResponseHandler responeCallback) {

        if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }
        final Future<?> request = threadPool.submit(new HostRequest(client, httpContext,
                host, uriRequest, responeCallback));
        // A null context still sends the request, but nothing records its Future.
        if (context != null) {
            List<WeakReference<Future<?>>> requests = requestMap.get(context);
            if (requests == null) {
                requests = new LinkedList<WeakReference<Future<?>>>();
                requestMap.put(context, requests);
            }
            // Pruning happens only here, on the next submission for the same context, so a
            // context's list shrinks no sooner than that.
            for (Iterator<WeakReference<Future<?>>> it = requests.iterator(); it.hasNext();) {
                Future<?> f = it.next().get();
                if (f == null || f.isDone()) {
                    it.remove();
                }
            }
            requests.add(new WeakReference<Future<?>>(request));
        }
    }

    /**
     * Runs one request against the given host (null for the request's own) and hands the response
     * to the handler, as the library's own request runner does.
     */
    private static class HostRequest implements Runnable {
        private final DefaultHttpClient client;
        private final HttpContext context;
        private final HttpHost host;
        private final HttpUriRequest request;
        private final AsyncHttpResponseHandler handler;

        HostRequest(DefaultHttpClient client, HttpContext context, HttpHost host,
                HttpUriRequest request, AsyncHttpResponseHandler handler) {
            this.client = client;
            this.context = context;
            this.host = host;
            this.request = request;
            this.handler = handler;
        }

        /**
         * The finally block makes sure the finish message follows either outcome, including
         * exceptions other than IOException, which skip the failure message.
         */
        @Override
        public void run() {
            handler.sendStartMessage();
            try {
                handler.sendResponseMessage(host != null ? client.execute(host, request, context)
                        : client.execute(request, context));
            } catch (java.io.IOException e) {
                // An IOException is reported with status 0 and no headers or body, since no
                // response exists to take them from.
                handler.sendFailureMessage(0, null, null, e);
            } finally {
                handler.sendFinishMessage();
            }
        }
    }
}
