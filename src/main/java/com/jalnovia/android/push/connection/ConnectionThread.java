/*
 * Runs the long-lived push connection loop on its own thread. Each pass sleeps one second and
 * then, under the lock, reconnects if needed. A reconnect reports the disconnect, waits out the
 * minimum connection lifetime, picks a server from the route table through connectToServer, and
 * reports the connect. Failures back off on a Condition that wakeUp can signal early. Once
 * connected, the loop triggers the diagnostic reporter, blocks on receive and hands each message
 * to the listener, closing the connection on any receive error so the next pass reconnects.
 * fetchRoute caches the route table and refreshes it when its TTL runs out or on demand.
 */
package com.jalnovia.android.push.connection;

import android.content.Context;

import com.jalnovia.android.push.PushConfig;
import com.jalnovia.android.push.PushConstants;
import com.jalnovia.android.push.core.ConnectionStats;
import com.jalnovia.android.push.net.ItemList;
import com.jalnovia.android.push.net.PushConnector;
import com.jalnovia.android.push.net.PushException;
import com.jalnovia.android.push.net.PushMessage;
import com.jalnovia.android.push.net.RouteClient;
import com.jalnovia.android.util.DeviceUtil;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.common.util.SetupStateHolder;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

//启动长链接的主线程
public class ConnectionThread extends Thread {

    private Lock lock = new ReentrantLock();

    private Condition wakeup = lock.newCondition();

    private Context context;

    private RouteClient router;

    /**
     * Time the current route table was fetched; because it starts at 0, the first fetchRoute
     * queries the router.
     */
    private long routeTime;

    private ItemList routeTable;

    private PushConnector connection;

    private ConnectionListener listener;

    /**
     * Volatile because shutdown is called from another thread while run reads the flag at the top
     * of each pass.
     */
    private volatile boolean stopped = false;

    private DiagnosticReporter diagnostic;

    public ConnectionThread(Context context, DiagnosticReporter diagnostic,
                            PushConnector connection, ConnectionListener listener) {

        this.context = context;
        this.connection = connection;
        this.listener = listener;
        this.diagnostic = diagnostic;
    }

    public void shutdown() {
        stopped = true;
    }

    /**
     * Model and OS version, joined with the session key to identify this device in route queries.
     */
    private static final String clientId = DeviceUtil.getModel()
            + ":" + DeviceUtil.getOsVersion();

    /**
     * Returns true only when a new non-empty table was stored. The TTL is the table's total in
     * seconds, or the configured default when there is no table or its total is not positive; with
     * a total of 300, a refresh happens once 300000 ms have passed. A failed or empty query is
     * thrown only when no usable table exists; otherwise the old table stays in use and false is
     * returned.
     */
    protected boolean fetchRoute(boolean force) throws Exception {
        boolean result = false;
        int ttl = routeTable != null && routeTable.getTotal() > 0 ? routeTable.getTotal()
                : PushConfig.getDefaultRouteResultTTL();
        if (force || System.currentTimeMillis() - routeTime >= ttl * 1000) {
            Exception e = null;
            try {
                ItemList items = getRouter().queryRoute(clientId + ":" + SetupStateHolder.getSessionKey(context),
                        PushConstants.SDK_APP_KEY);
                ConnectionStats.record(ConnectionStats.ROUTE_SUCCESS);
                if (!items.getItems().isEmpty()) {
                    routeTable = items;
                    routeTime = System.currentTimeMillis();
                    result = true;
                } else {
                    e = new PushException(0xffffffff, "Empty route table");
                }
            } catch (Exception ex) {
                e = ex;
                ConnectionStats.record(ConnectionStats.ROUTE_FAILURE);
            }
            // keep using the old route table if one is still available
            if (routeTable == null || routeTable.getItems().isEmpty()) {
                throw e;
            }
        }
        return result;
    }

    /**
     * Uses tryLock so the caller never blocks. While run holds the lock to connect, the signal is
     * dropped; during await the lock is released, so the signal ends the wait early.
     */
    public void wakeUp() {
        if (this.lock.tryLock()) {
            try {
                wakeup.signal();
            } catch (Exception e) {
            } finally {
                this.lock.unlock();
            }
        }
    }

    /**
     * Created on first use and reused for every later route query.
     */
    public RouteClient getRouter() throws IOException {
        if (router == null) {
            RouteClient router = new RouteClient();
            router.init();
            router.setServer(PushConfig.getServerIpRouterHost(),
                    PushConfig.getServerIpRouterPort());
            this.router = router;
        }
        return router;
    }

    /**
     * Makes at most two passes over the route table. The first span that opens wins: its length
     * becomes the heartbeat interval, and it moves to the front so the next connect tries it
     * first. If every span fails, a second pass happens only when the table was not just fetched,
     * a forced refresh stores a new table, and that table's items differ from the ones tried.
     * Otherwise SocketException is thrown.
     */
    protected void connectToServer() throws Exception {
        boolean isFresh = fetchRoute(false);

        for (int i = 0; i < 2; i++) {
            List<ItemList.Span> spans = routeTable.getItems();

            Iterator<ItemList.Span> iter = spans.iterator();
            while (iter.hasNext()) {
                ItemList.Span span = iter.next();

                try {
                    connection.open(span.getText(), span.getStart());
                    connection.setHeartbeatInterval(span.getLength());

                    ConnectionStats.record(ConnectionStats.CONNECT_SUCCESS);

                    // move the working server to the front
                    iter.remove();
                    spans.add(0, span);

                    Logger
                            .info("PushConnProcessor",
                                    "Connect remote server success, (host=%s,port=%d)", span
                                            .getText(), span.getStart());

                    return;
                } catch (Exception e) {
                    ConnectionStats.record(ConnectionStats.CONNECT_FAILURE);

                    Logger.exception("PushConnProcessor", e,
                            "Try to connect remote server failed, (host=%s,port=%d)", span
                                    .getText(), span.getStart());
                }
            }

            // spans still refers to the list just tried, so the comparison is against the freshly
            // fetched items.
            if (isFresh || !fetchRoute(true) // region.1 try to refresh new route
                    || spans.equals(routeTable.getItems())) {
                break; // region.2 stop if no more server
            }
        }

        throw new SocketException("Server is not available");
    }

    @Override
    public void run() {
        int failureCount = 0;

        // Backoff wait in seconds, restored to the configured interval after each successful
        // connect.
        int waitTime = PushConfig.getReconnectInterval();
        // Zero until the first connect, so the first minimum-lifetime check does not delay.
        long connectedTime = 0;

        while (!stopped) {

            ConnectionStats.record(ConnectionStats.LOOP);

            try {
                // Throttles the loop to at most one pass per second, including after receive
                // errors.
                Thread.sleep(1000);
            } catch (Exception e) {
            }

            try {
                lock.lock();

                try {
                    if (!connection.isConnected()) {
                        // Runs before every connect attempt. onConnected below runs only if the
                        // attempt succeeds.
                        listener.onDisconnected(connection);

                        // Milliseconds still needed so that connects are at least the minimum
                        // lifetime apart; with a 60 s minimum and a connect 20 s ago, the thread
                        // sleeps 40 s plus 1 s.
                        long expiredTime = PushConfig.getConnectionMinTimeToLive()
                                * 1000
                                - (System.currentTimeMillis() - connectedTime);

                        if (expiredTime > 0) {
                            ConnectionStats.record(ConnectionStats.CONNECT_DELAYED);

                            try {
                                Thread.sleep(expiredTime + 1000);
                            } catch (Exception e) {
                            }
                        }

                        connectToServer();
                        connectedTime = System.currentTimeMillis();

                        listener.onConnected(connection);
                        // reset
                        failureCount = 0;
                        waitTime = PushConfig.getReconnectInterval();
                        failureCount = 0;
                    }
                } catch (Throwable e) {
                    if (e instanceof SecurityException) {
                        Logger.exception("PushConnProcessor", e,
                                "Permission denied");
                    }

                    // The first two failures wait the base interval. From the third on, the wait
                    // doubles each time, e.g. 5, 5, 10, 20 seconds, and falls back to the base if
                    // doubling overflows to zero or below.
                    failureCount++;

                    if (failureCount > 2) {
                        waitTime = waitTime * 2;
                        if (waitTime <= 0) {
                            waitTime = PushConfig.getReconnectInterval();
                        }
                    }

                    try {
                        // await releases the lock while waiting, which is what lets wakeUp acquire
                        // it and signal; the finally block still unlocks after continue.
                        wakeup.await(waitTime, TimeUnit.SECONDS);
                    } catch (Exception e1) {
                    }

                    // retry connecting before reading messages
                    continue;
                }
            } finally {
                lock.unlock();
            }

            try {
                // Runs on every connected pass; the reporter decides from its timers and counters
                // whether to act, and any error is ignored so the loop keeps going.
                diagnostic.report();
            } catch (Throwable e) {
            }

            PushMessage message;
            try {
                // Blocks until a message arrives or the connector's wait ends. A timeout or any
                // other error closes the connection, so the next pass goes through reconnect.
                message = connection.receive(Integer.MAX_VALUE);

                ConnectionStats.record(ConnectionStats.RECEIVE_SUCCESS);
            } catch (SocketTimeoutException e) {
                ConnectionStats.record(ConnectionStats.RECEIVE_TIMEOUT);

                connection.close();
                continue;
            } catch (Throwable e) {
                ConnectionStats.record(ConnectionStats.RECEIVE_FAILURE);

                Logger.error("PushConnProcessor", "Receive push message failed, %s", e
                        .getMessage());

                connection.close();
                continue;
            }

            try {
                // Listener errors are only logged, so one bad message does not end the loop.
                listener.onMessage(message);
            } catch (Throwable e) {
                Logger.exception("PushConnProcessor", e,
                        "Listener handler exception");
            }
        }
    }
}
