package com.welverex.push.sdk.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welverex.push.sdk.client.connection.OnlineStatusDao;
import com.welverex.push.sdk.connect.ServiceStarter;
import com.welverex.push.sdk.info.SdkInfo;
import com.welverex.push.sdk.service.MmsService;
import com.welverex.push.util.log.LogUtils;
import com.welverex.push.util.text.StringUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's client in the app. connect() starts the SDK's service (so that the connection outlives
 * a binding) and binds to it; once bound, it registers its ServerCallback and has the service
 * connect to the push server. Its frames to the server are JSON: type, uids, content, pk, appKey.
 */
public class PushClient {
    static final Boolean DEBUG = SdkInfo.DEBUG;

    final Context context;
    final String packageName;
    /** The account that the client binds: the app's secret, which PushManager keeps as the link account. */
    final String account;
    CenterService binder;

    private final String serverUrl;
    private final String appKey;
    private final OnlineStatusDao onlineStatus;
    private final ServerCallback callback = new ServerCallback(this);

    final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (CenterService) service;
            binder.register(callback);
            binder.open(serverUrl);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    public PushClient(Context context, String serverUrl, String appKey, String appSecret) {
        this.context = context;
        this.packageName = context.getPackageName();
        this.serverUrl = serverUrl;
        this.appKey = appKey;
        this.account = appSecret;
        this.onlineStatus = new OnlineStatusDao(context);
    }

    public void connect() {
        ServiceStarter.getInstance(context).ensureServiceRunning();
        context.bindService(new Intent(context, MmsService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Binds account at the server with a frame of type, unless this app is online already; force
     * binds again (a connection that opened anew).
     */
    void checkBinding(String account, ClientConstants.MessageType type, boolean force) {
        if (StringUtils.isValid(account) && (force || !onlineStatus.isOnline(packageName))) {
            send(type, Collections.singletonList("system"), account);
        }
    }

    void send(ClientConstants.MessageType type, List<String> uids, String content) {
        if (binder == null) {
            return;
        }
        try {
            JSONObject frame = new JSONObject().put("type", type.name()).put("uids", new JSONArray(uids))
                    .put("content", content).put("pk", packageName).put("appKey", appKey);
            binder.send(frame.toString());
        } catch (JSONException e) {
            LogUtils.logError("PushClient", e.getMessage(), DEBUG);
        }
    }

    /**
     * The server's answer to a request, named by status: the answer to a binding gives the online
     * flag of an app (data's pk and flag).
     */
    void dispatchEvent(String status, JSONObject data) {
        if (ClientConstants.MessageType.BIND.name().equals(status)) {
            onlineStatus.saveFlag(data.optString("pk"), data.optString("flag"));
        }
    }

    public void sendFeedback(String type, String content, String title, String desc) {
        try {
            JSONObject feedback = new JSONObject().put("type", type).put("content", content).put("title", title)
                    .put("desc", desc);
            send(ClientConstants.MessageType.FEEDBACK, Collections.singletonList("system"), feedback.toString());
        } catch (JSONException e) {
            LogUtils.logError("PushClient", e.getMessage(), DEBUG);
        }
    }
}
