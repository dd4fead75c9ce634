package com.welverex.push.sdk.net.request;

import android.content.Context;

import com.jalnovia.mail.business.config.ServerHosts;
import com.welverex.push.heartbeat.ResultCallback;
import com.welverex.push.listener.AbstractMessageHandler;
import com.welverex.push.net.http.HttpRequest.Method;
import com.welverex.push.net.http.HttpUtils;
import com.welverex.push.storage.SharedPrefUtils;

import java.util.TreeMap;

/**
 * Asks the address server for the push server's address; its answer, the address encrypted, goes
 * to the callback with status 0, a failed request's code to onError.
 */
public class AddressRequester {

    private static final String ADDRESS_URL = "http://dispatch.push.welverex.example/push/address";

    public void request(Context context, final ResultCallback callback) {
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("unikey", SharedPrefUtils.getLinkAccount(context));
        params.put("pk", context.getPackageName());
        HttpUtils.request(context, ServerHosts.url(ADDRESS_URL), params, new AbstractMessageHandler<String>() {
            @Override
            public void onResult(int rc, Object result) {
                callback.onError(rc, String.valueOf(result));
            }

            @Override
            public void onMessage(String message) {
                callback.onResult(0, message);
            }
        }, 3, Method.POST, null);
    }
}
