/*
 * Keeps the push service's state for its apps and drives ConnectionService. Every command and
 * every connection event is posted to one single-thread executor, so pendingRegisters and logins
 * are touched only from that thread and need no lock. Registers wait in pendingRegisters until the
 * router answers them; logins stay in logins until a logout or a refusal, and onConnected replays
 * both. After destroyInstance, getInstance makes a fresh core with empty maps.
 */
package com.jalnovia.android.push.service.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovia.android.common.util.ExceptionUtil;
import com.jalnovia.android.common.util.StringUtil;
import com.jalnovia.android.push.PushConfig;
import com.jalnovia.android.push.connection.ConnectionListener;
import com.jalnovia.android.push.connection.ConnectionService;
import com.jalnovia.android.push.net.PushConnector;
import com.jalnovia.android.push.net.PushException;
import com.jalnovia.android.push.net.PushMessage;
import com.jalnovia.android.push.net.SessionInfo;
import com.jalnovia.android.util.BundleUtil;
import com.jalnovia.android.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * The push service's core. It runs the service's commands one at a time on its own thread: 1 start,
 * 2 destroy, 3 bind, 5 register, 6 login, 7 logout (data as PushService puts it). Register and login
 * wait until the connection is up. Each login is kept and made again on every new connection, from
 * the sync time of the newest message since, because the router forgets logins with the connection.
 * Results go to the app's package as a FEEDBACK broadcast ("what" 2 for register, 3 for login, with
 * appKey, ret_code, ret_message and clientId); messages as a PUSH_MESSAGE broadcast ("what" 1) to
 * the package stored as the user of the message's app key.
 */
public class PushCore implements ConnectionListener {
    private static final String TAG = "PushCore";

    private static PushCore instance;

    private final Context context;
    /**
     * With a single thread, commands run one at a time in the order they were sent, and a register
     * or login that is waiting on ConnectionService holds back the commands queued after it.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Both maps are keyed by app key, so a second register or login for the same key replaces the
     * first. LinkedHashMap keeps the order of first insertion, and a replaced entry keeps its old
     * place in the replay order.
     */
    private final Map<String, Bundle> pendingRegisters = new LinkedHashMap<String, Bundle>();
    private final Map<String, Bundle> logins = new LinkedHashMap<String, Bundle>();

    private PushCore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized, so two threads asking at the same time get the same instance.
     */
    public static synchronized PushCore getInstance(Context context) {
        if (instance == null) {
            instance = new PushCore(context);
        }
        return instance;
    }

    /**
     * Commands already queued still run; later ones are dropped.
     */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            instance.worker.shutdown();
            instance = null;
        }
    }

    public void sendCommand(int command) {
        sendCommandWithData(command, null);
    }

    public void sendCommandWithData(final int command, Bundle data) {
        // The copy is taken on the caller's thread, so changes the caller makes to its bundle
        // afterwards do not reach the queued command.
        final Bundle args = data != null ? new Bundle(data) : new Bundle();
        post(new Runnable() {
            @Override
            public void run() {
                handleCommand(command, args);
            }
        });
    }

    private void post(Runnable task) {
        try {
            worker.execute(task);
        } catch (RejectedExecutionException e) {
            Logger.warn(TAG, "Push core destroyed, task dropped");
        }
    }

    private void handleCommand(int command, Bundle data) {
        ConnectionService connection = ConnectionService.getInstance();
        // appKey defaults to "", so commands sent without one share the "" entry in the maps.
        String appKey = BundleUtil.getString(data, "appKey", "");
        switch (command) {
            case 1:
            case 3:
                connection.start(context, this);
                break;
            case 2:
                connection.stop();
                break;
            // A register sent before the connection is up is only queued here, and the next
            // onConnected flushes it. It is sent at once only if the connection is already up
            // after start.
            case 5:
                pendingRegisters.put(appKey, data);
                connection.start(context, this);
                if (connection.isConnected()) {
                    flushRegisters();
                }
                break;
            case 6:
                logins.put(appKey, data);
                connection.start(context, this);
                if (connection.isConnected()) {
                    login(data);
                }
                break;
            // The stored login is dropped first, so it is not replayed on the next connection even
            // when the logout itself cannot be sent.
            case 7:
                logins.remove(appKey);
                logout(data);
                break;
            default:
                Logger.warn(TAG, "Unknown command (command=%d)", command);
        }
    }

    private void flushRegisters() {
        // The loop runs over a copy because register removes entries from pendingRegisters.
        // Iterating the map directly would throw ConcurrentModificationException.
        for (Bundle data : new ArrayList<Bundle>(pendingRegisters.values())) {
            register(data);
        }
    }

    /**
     * A failure of the connection keeps the request for the next connection; any answer of the
     * router goes back to the app.
     */
    private void register(Bundle data) {
        String appKey = BundleUtil.getString(data, "appKey", "");
        String packageName = BundleUtil.getString(data, "packageName", "");
        try {
            SessionInfo session = ConnectionService.getInstance().requestSession(packageName, appKey,
                    BundleUtil.getString(data, "appSecret", ""), null);
            // The entry is removed only once the router has answered. A failure that falls into
            // the general catch leaves it queued for the next onConnected.
            pendingRegisters.remove(appKey);
            // Success is reported with code 0, an empty message and the new session id as
            // clientId.
            sendResult(packageName, 2, appKey, 0, "", session.getSessionId());
        } catch (PushException e) {
            pendingRegisters.remove(appKey);
            sendResult(packageName, 2, appKey, e.getCode(), e.getMessage(), null);
        } catch (Exception e) {
            Logger.warn(TAG, "Register delayed until connected, %s", ExceptionUtil.getMessage(e));
        }
    }

    /**
     * The login's last sync time goes to the router, which sends again what came after it.
     */
    private void login(Bundle data) {
        String appKey = BundleUtil.getString(data, "appKey", "");
        String packageName = BundleUtil.getString(data, "packageName", "");
        String clientId = BundleUtil.getString(data, "clientId", "");
        try {
            ConnectionService.getInstance().login(packageName, appKey, BundleUtil.getString(data, "appSecret", ""),
                    clientId, null, BundleUtil.getLong(data, "syncTime", 0L));
            sendResult(packageName, 3, appKey, 0, "", clientId);
        } catch (PushException e) {
            // A login the router refuses is dropped so that it is not replayed. Any other failure
            // keeps it in logins, and onConnected tries it again.
            logins.remove(appKey);
            sendResult(packageName, 3, appKey, e.getCode(), e.getMessage(), clientId);
        } catch (Exception e) {
            Logger.warn(TAG, "Login delayed until connected, %s", ExceptionUtil.getMessage(e));
        }
    }

    private void logout(Bundle data) {
        String clientId = BundleUtil.getString(data, "clientId", "");
        // The logout goes to the router only while connected and only with a client id. Otherwise
        // only the local removal happens, and errors are logged, never reported to the app.
        if (ConnectionService.getInstance().isConnected() && !StringUtil.isEmpty(clientId)) {
            try {
                ConnectionService.getInstance().logout(clientId);
            } catch (PushException e) {
                Logger.warn(TAG, "Logout refused, %s", e.getMessage());
            } catch (IOException e) {
                Logger.warn(TAG, "Logout failed, %s", e.getMessage());
            }
        }
    }

    private void sendResult(String packageName, int what, String appKey, int code, String message, String clientId) {
        Intent intent = new Intent(PushConfig.formatAction("android.push.action.FEEDBACK"));
        // Without a package name, the broadcast is not limited to one package and goes to any
        // receiver of the action.
        if (!StringUtil.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        intent.putExtras(BundleUtil.of("what", what, "appKey", appKey, "ret_code", code, "ret_message", message,
                "clientId", clientId));
        context.sendBroadcast(intent);
    }

    @Override
    public void onConnected(PushConnector conn) {
        // Posting runs the replay on the worker thread, in order with the queued commands.
        post(new Runnable() {
            @Override
            public void run() {
                flushRegisters();
                // The loop runs over a copy because login removes the entry of a refused app.
                for (Bundle data : new ArrayList<Bundle>(logins.values())) {
                    login(data);
                }
            }
        });
    }

    @Override
    public void onMessage(final PushMessage message) {
        post(new Runnable() {
            @Override
            public void run() {
                // The stored sync time only moves forward. With 100 stored, a message at 150 sets
                // it to 150, and a later message at 120 leaves it at 150. The bundle changed is
                // the one in logins, so the next replay passes 150.
                Bundle login = logins.get(message.getAppKey());
                if (login != null && message.getSyncTime() > BundleUtil.getLong(login, "syncTime", 0L)) {
                    login.putLong("syncTime", message.getSyncTime());
                }
                Intent intent = new Intent(PushConfig.formatAction("android.push.action.PUSH_MESSAGE"));
                // An app that is logged in gets the message at its own package name; for any other
                // app key the alias filled in on the service side is used.
                String packageName = login != null ? BundleUtil.getString(login, "packageName", "") : message.getAlias();
                if (!StringUtil.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }
                intent.putExtras(BundleUtil.of("what", 1, "messageId", message.getMessageId(),
                        "type", message.getType(), "appKey", message.getAppKey(), "clientId", message.getClientId(),
                        "content", message.getContent(), "syncTime", message.getSyncTime()));
                context.sendBroadcast(intent);
            }
        });
    }

    @Override
    public void onDisconnected(PushConnector conn) {
        // Nothing is cleared here: the stored logins and queued registers stay and are replayed by
        // the next onConnected.
        Logger.info(TAG, "Push connection lost, reconnecting");
    }
}
