/*
 * Keeps one shared push connection for the process and manages app sessions on top of it. start
 * must run first: it sets the context and store that requestSession, login and the message alias
 * lookup use, initializes the connector once, and launches a ConnectionThread whose listener is
 * wrapped in ForwardingListener. requestSession reuses a stored session id or registers a new one,
 * and login authenticates it on the live connection. loggedInApps remembers which sessions are
 * logged in until the connection is next opened or dropped. stop closes the connector, then flags
 * and wakes the thread so it leaves its loop.
 */
package com.jalnovia.android.push.connection;

import android.content.Context;

import com.jalnovia.android.push.PushConfig;
import com.jalnovia.android.push.PushConstants;
import com.jalnovia.android.push.core.ConnectionStats;
import com.jalnovia.android.push.core.PushStore;
import com.jalnovia.android.push.net.PushConnector;
import com.jalnovia.android.push.net.PushException;
import com.jalnovia.android.push.net.PushMessage;
import com.jalnovia.android.push.net.SessionInfo;
import com.jalnovia.android.util.DeviceUtil;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.common.util.MapBuilder;
import com.jalnovia.android.common.util.SetupStateHolder;

import java.io.IOException;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionService {
    private Context context;

    private PushConnector connection = new PushConnector();

    private PushStore store;

    private ConnectionThread connectionThread;

    private AtomicInteger sessionCount = new AtomicInteger(0);

    private AtomicInteger loginCount = new AtomicInteger(0);

    // sessions logged in on the current connection
    private ConcurrentSkipListSet loggedInApps = new ConcurrentSkipListSet();

    private static ConnectionService INSTANCE = new ConnectionService();

    public static ConnectionService getInstance() {
        return INSTANCE;
    }

    /**
     * Wraps the caller's listener so that every connect and disconnect empties loggedInApps, which
     * forces login to authenticate again on the new connection. It also gives each message the
     * alias stored for its key, or an empty string when none is stored, before passing it on.
     */
    public class ForwardingListener implements ConnectionListener {
        private ConnectionListener delegate;

        public ForwardingListener(ConnectionListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onConnected(PushConnector conn) {
            // reset
            loggedInApps.clear();

            this.delegate.onConnected(conn);
        }

        @Override
        public void onMessage(PushMessage message) {
            // query user alias
            String userId = store.getAlias(message.getKey(), "");
            message.setAlias(userId);

            this.delegate.onMessage(message);
        }

        @Override
        public void onDisconnected(PushConnector conn) {
            // reset
            loggedInApps.clear();

            this.delegate.onDisconnected(conn);
        }
    }

    /**
     * Returns a stored session when one looks usable; otherwise it registers with the server and
     * stores the new session and alias for appKey. A stored id shorter than 24 characters counts
     * as missing, so a 20-character id leads to a fresh registration. The fallback slot is read
     * only when the primary slot returns null. An IOException or PushException from register
     * propagates before anything is stored.
     */
    public synchronized SessionInfo requestSession(String alias, String appKey,
                                                   String appSecret, String url) throws IOException, PushException {
        SessionInfo session;

        String sessionId = store.getSession(appKey, null);
        if (sessionId == null) { // try to recover
            sessionId = store.getSessionFallback(appKey, null);
        }

        if (sessionId != null && sessionId.length() >= 24) {
            session = new SessionInfo(sessionId);
        } else {
            // region.1 register user
            ConnectionStats.record(ConnectionStats.REGISTER_START);
            session = connection.register(alias, appKey, appSecret, PushConstants.SDK_APP_KEY, url,
                    DeviceUtil.getOsVersion(), DeviceUtil.getDeviceId2(context), null, DeviceUtil.getModel(), SetupStateHolder.getDeviceToken(context), DeviceUtil.getScreenResolution(context));
            ConnectionStats.record(ConnectionStats.REGISTER_SUCCESS);

            // region.2 save session info
            store.markSessionPending(appKey);
            store.saveSession(appKey, session.getSessionId());
            store.saveUser(appKey, alias);
        }

        return session;
    }

    /**
     * Does nothing while a live thread exists, so repeated calls never start a second loop; a
     * thread that has ended is replaced. Each start builds a new DiagnosticReporter, whose
     * constructor may upload a pending crash dump or diagnostic log.
     */
    public synchronized void start(Context context, ConnectionListener listener) {

        if (connectionThread == null || !connectionThread.isAlive()) {
            DiagnosticReporter diagnostic = new DiagnosticReporter(
                    context, this);
            //region.1 init connection
            if (!connection.isInited()) {
                connection.init(MapBuilder.of("debug",
                                        PushConfig.isDevelopmentMode() ? "true"
                                                : "false", "crash_file_path",
                                        PushConfig.getCrashDumpFilePath()));
            }

            //region.2 start connection thread
            this.context = context;
            // Assigned before the thread starts, because the thread's callbacks read store through
            // ForwardingListener.
            this.store = PushStore.getInstance(context);

            this.connectionThread = new ConnectionThread(context, diagnostic,
                    this.connection, new ForwardingListener(listener));
            this.connectionThread.start();
        }
    }

    public synchronized void logout(String appKey) throws IOException,
            PushException {
        // STAT
        ConnectionStats.record(ConnectionStats.LOGOUT_START);

        this.connection.logout(appKey);

        // STAT
        ConnectionStats.record(ConnectionStats.LOGOUT_SUCCESS);

        this.loggedInApps.remove(appKey);
    }

    /**
     * Skips the server call when sessionId is already in loggedInApps, which is emptied on each
     * connect and disconnect. On PushException the stored user, session and login for appKey are
     * cleared and the exception is rethrown. An IOException leaves the store as it was.
     */
    public synchronized void login(String alias, String appKey,
                                   String appSecret, String sessionId, String customRoute, long timeout)
            throws IOException, PushException {
        // check if has auth
        if (!this.loggedInApps.contains(sessionId)) {
            try {
                //STAT
                ConnectionStats.record(ConnectionStats.LOGIN_START);

                this.connection.login(appKey, appSecret, sessionId,
                        PushConstants.SDK_APP_KEY, customRoute, timeout);

                //STAT
                ConnectionStats.record(ConnectionStats.LOGIN_SUCCESS);

                // store login info
                this.store.markSessionPending(appKey);
                this.store.saveSession(appKey, sessionId);
                this.store.saveUser(appKey, alias);

                this.loggedInApps.add(sessionId);
                this.loginCount.incrementAndGet();
            } catch (PushException e) {
                this.store.clearUser(appKey);
                this.store.removeSession(appKey);
                this.store.clearLogin(appKey);

                throw e;
            }

        } else {
            Logger.info("PushConnService",
                    "App login session existed, (appKey=%s)", appKey);
        }
    }

    /**
     * Closing the connector first makes a blocking receive in the thread fail, so the loop reaches
     * its stopped check. wakeUp ends a pending reconnect wait. Setting the field to null lets a
     * later start create a new thread.
     */
    public synchronized void stop() {
        if (connectionThread != null) {
            this.connection.close();

            connectionThread.shutdown();
            connectionThread.wakeUp();

            connectionThread = null;
        }
    }

    public boolean isRunning() {
        return connectionThread != null && connectionThread.isAlive();
    }

    public boolean isConnected() {
        return this.connection.isConnected();
    }

    public void closeConnection() throws IOException {
        this.connection.close();
    }

    public int getConnectCount() {
        return this.connection.getIdleTime();
    }

    public int getErrorCount() {
        return this.connection.getHeartbeatInterval();
    }

    public void clearSession() {
        this.connection.close();
    }

    /**
     * Needs a started thread: connectionThread is null before start and after stop.
     */
    public void wakeUpThread() {
        this.connectionThread.wakeUp();
    }
}
