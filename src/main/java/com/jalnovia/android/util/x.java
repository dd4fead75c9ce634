package com.jalnovia.android.util;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Runs GET requests on a pool capped at five threads; extra submissions wait in the pool's queue.
 * Each pending Future is recorded under the Context that issued it.
 */
public class x extends u {

    /* 请求线程池 */
    private final ThreadPoolExecutor a = (ThreadPoolExecutor) Executors
            .newFixedThreadPool(5);

    /**
     * Both the Context keys and the Futures are held weakly, so this map never keeps a Context or
     * a finished request reachable.
     */
    private final Map<Context, List<WeakReference<Future<?>>>> b = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();

    public void a(Context context, String url, ac params,
            z callback) {
        // No host and no extra headers.
        a(context, null, url, null, params, callback);
    }

    public void a(Context context, HttpHost host, String url, Header[] headers,
            ac params, z callback) {

        url = a(url, params);
        HttpUriRequest req = new HttpGet(url);

        if (headers != null) {
            req.setHeaders(headers);
        }

        // Content type is always null for GET, so no Content-Type header is added.
        a(context, a(), b(), host, req, null, callback);
    }

    private void a(Context context, DefaultHttpClient client, HttpContext httpContext,
            HttpHost host, HttpUriRequest uriRequest, String contentType,
            z responeCallback) {

        if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }
        // The task is submitted before it is recorded, so it may already be running or done when
        // its reference is stored.
        final Future<?> request = a.submit(new y(context, client, httpContext,
                host, uriRequest, responeCallback));
        // With a null context the request still runs but is not recorded under any Context.
        if (context != null) {
            List<WeakReference<Future<?>>> requests = b.get(context);
            if (requests == null) {
                requests = new LinkedList<WeakReference<Future<?>>>();
                b.put(context, requests);
            }
            requests.add(new WeakReference<Future<?>>(request));
        }
    }

}
