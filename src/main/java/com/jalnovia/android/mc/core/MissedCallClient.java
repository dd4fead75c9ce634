package com.jalnovia.android.mc.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalnovia.android.mc.event.EventBus;
import com.jalnovia.android.mc.exception.McException;
import com.jalnovia.android.mc.service.ContactsCache;
import com.jalnovia.android.mc.task.ChainedTask;
import com.jalnovia.android.mc.task.TaskRunner;
import com.jalnovia.android.mc.util.Broadcaster;
import com.jalnovia.android.mc.util.Consumer;
import com.jalnovia.android.mc.util.Dialogs;
import com.jalnovia.android.mc.util.Logger;
import com.jalnovia.android.mc.util.QueryStrings;
import com.jalnovia.android.mc.util.RequestSigner;
import com.jalnovia.android.mc.util.StringUtils;
import com.jalnovia.android.mc.util.TypeToken;
import com.jalnovia.android.mc.util.Values;
import com.jalnovia.android.mc.ui.WebActivity;
import com.jalnovia.android.wo.mc.MissedCallConfiguration;
import com.jalnovia.android.wo.mc.activity.MissedCallMessagesActivity;
import com.jalnovia.android.wo.mc.model.MCResponse;
import com.jalnovia.android.wo.mc.model.RemindInfo;
import com.jalnovia.android.wo.mc.util.MCCallback;
import com.jalnovia.mail.business.config.ServerHosts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * The missed-call SDK behind the MissedCallSDK facade. Each query is a form POST to the service
 * (server address + "/api/..."), signed with RequestSigner under the app id and secret (headers
 * Date and Authorization), and answered with {"returnCode","description","body"}. Results reach
 * the callback on the main thread: onSuccess for return code "0", onFailed otherwise. The server
 * address goes through the app's servers setting (ServerHosts).
 */
public enum MissedCallClient {
    INSTANCE;

    private static final String TAG = "MissedCallSDK";
    private static final int TIMEOUT = 30000;

    private final Gson gson = new GsonBuilder().setDateFormat(RequestSigner.dateFormat).create();

    private Context context;
    private String appId;
    private String secret;
    private String mdn;
    private String server;
    private String loginToken;
    private Runnable closeCallback;
    private boolean closeSubscribed = false;

    /**
     * Reads the phone's contacts, which throws when the app may not read them. A null server
     * address means the service's own.
     */
    public void init(Context context, String appId, String clientId, String mdn, String serverAddress) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.secret = clientId;
        this.mdn = mdn;
        this.server = ServerHosts.url(Values.firstNonNull(serverAddress, MissedCallConfiguration.HOST));
        ContactsCache.load(context);
    }

    public void setLoginToken(String token) {
        this.loginToken = token;
    }

    public void setLogLevel(int level) {
        Logger.setLevel(level);
    }

    /** The number of unread missed-call messages. */
    public void getMissedCallCount(MCCallback<MCResponse<Integer>> callback) {
        query("api/missedCallCount", params(), new TypeToken<MCResponse<Integer>>() {
        }.getType(), callback);
    }

    public void getRemindInfo(MCCallback<MCResponse<RemindInfo>> callback) {
        query("api/remindInfo", params(), new TypeToken<MCResponse<RemindInfo>>() {
        }.getType(), callback);
    }

    /** The service status of this number, as {"mdn","status"}. */
    public void getMessageSummary(MCCallback<MCResponse<Map>> callback) {
        query("api/serviceStatus", params(), new TypeToken<MCResponse<Map>>() {
        }.getType(), callback);
    }

    /** The service status of each of the numbers, as a list of {"mdn","status"}. */
    public void queryMessagesByIds(List<String> mdns, MCCallback<MCResponse<List<Map>>> callback) {
        if (mdns == null || mdns.isEmpty()) {
            fail(callback, new McException(MCResponse.ErrorCode.ILLEGAL_PARAMETER));
            return;
        }
        Map<String, Object> params = params();
        params.put("mdns", StringUtils.join(mdns, ","));
        query("api/serviceStatusList", params, new TypeToken<MCResponse<List<Map>>>() {
        }.getType(), callback);
    }

    /**
     * Asks whether to open the message list when there are unread messages.
     */
    public void showRemindDialog(final Context activity) {
        getRemindInfo(new MCCallback<MCResponse<RemindInfo>>() {
            @Override
            public void onSuccess(MCResponse<RemindInfo> data) {
                RemindInfo info = data.getBody();
                if (info != null && info.getTotalMessageSize() > 0) {
                    Dialogs.showConfirm(activity, "漏话提醒",
                            String.format("您有%d条未读留言，是否查看？", info.getTotalMessageSize()), new Runnable() {
                                @Override
                                public void run() {
                                    openMessageList(activity, null);
                                }
                            }, null);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.warn(TAG, "Remind info failed (code=%s,message=%s)", errorCode, errorMsg);
            }
        });
    }

    /**
     * Opens the service's message page; callback runs when the page is closed.
     */
    public void openMessageList(Context activity, Runnable callback) {
        if (!isInitialized()) {
            Dialogs.showToast(activity, MCResponse.ErrorCode.UNINITIALIZED.message(),
                    MissedCallConfiguration.ERROR_TOAST_DURATION);
            return;
        }
        subscribeClose();
        closeCallback = callback;
        Map<String, Object> params = params();
        RequestSigner.SignedRequest signed = sign(params);
        Bundle headers = new Bundle();
        for (Map.Entry<String, String> header : signed.getHeaders().entrySet()) {
            headers.putString(header.getKey(), header.getValue());
        }
        Intent intent = new Intent(activity, MissedCallMessagesActivity.class);
        try {
            intent.putExtra(WebActivity.EXTRA_URL, server + "/messages.html?" + QueryStrings.encodeParams(params));
        } catch (IOException e) {
            return;
        }
        intent.putExtra(WebActivity.EXTRA_HEADERS, headers);
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    private synchronized void subscribeClose() {
        if (!closeSubscribed) {
            closeSubscribed = true;
            EventBus.subscribe(MissedCallMessagesActivity.ON_CLOSED_TOPIC, new Broadcaster.Listener<Object>() {
                @Override
                public void onEvent(Object event) {
                    Runnable callback = closeCallback;
                    closeCallback = null;
                    if (callback != null) {
                        callback.run();
                    }
                }
            });
        }
    }

    private boolean isInitialized() {
        return context != null && !StringUtils.isNullOrEmpty(mdn);
    }

    private Map<String, Object> params() {
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("appId", appId);
        params.put("mdn", mdn);
        if (loginToken != null) {
            params.put("token", loginToken);
        }
        return params;
    }

    private RequestSigner.SignedRequest sign(Map<String, Object> params) {
        return RequestSigner.builder().setKey(appId).setSecret(Values.firstNonNull(secret, ""))
                .setParams(params).build();
    }

    private <T> void query(final String path, final Map<String, Object> params, final Type type,
                           final MCCallback<MCResponse<T>> callback) {
        if (!isInitialized()) {
            fail(callback, new McException(MCResponse.ErrorCode.UNINITIALIZED));
            return;
        }
        ChainedTask.of(new Callable<MCResponse<T>>() {
            @Override
            public MCResponse<T> call() throws Exception {
                MCResponse<T> response = gson.fromJson(post(server + "/" + path, params), type);
                if (response == null) {
                    throw new McException(MCResponse.ErrorCode.SYSTEM_ERROR, "Empty response");
                }
                return response;
            }
        }).setExecutor(TaskRunner.getAsyncExecutor()).setSuccessListener(new Consumer<MCResponse<T>>() {
            @Override
            public void accept(MCResponse<T> response) {
                if (response.hasError()) {
                    callback.onFailed(response.getReturnCode(), response.getDescription());
                } else {
                    callback.onSuccess(response);
                }
            }
        }).setErrorListener(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                Logger.errorWithCause(TAG, error, "Request failed (path=%s)", path);
                if (error instanceof McException) {
                    fail(callback, (McException) error);
                } else if (error instanceof IOException) {
                    fail(callback, new McException(MCResponse.ErrorCode.NETWORK_ERROR));
                } else {
                    fail(callback, new McException(MCResponse.ErrorCode.SYSTEM_ERROR, error.getMessage()));
                }
            }
        }).execute();
    }

    private static void fail(MCCallback<?> callback, McException error) {
        if (callback != null) {
            callback.onFailed(error.getErrorCode(), error.getMessage());
        }
    }

    private String post(String url, Map<String, Object> params) throws IOException {
        RequestSigner.SignedRequest signed = sign(params);
        byte[] body = QueryStrings.encodeParams(params).getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            for (Map.Entry<String, String> header : signed.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                result.write(buffer, 0, n);
            }
            in.close();
            return result.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
