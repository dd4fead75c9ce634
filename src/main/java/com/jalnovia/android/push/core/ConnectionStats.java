/*
 * Gives the push connection's event names one place and counts them through CallStats, as calls
 * with no duration, so each name's tally is how many times record ran since the process started.
 */
package com.jalnovia.android.push.core;

import com.jalnovia.android.common.util.CallStats;

/**
 * Counts the connection's events for the life of the process. They go into CallStats, so the
 * diagnostic log and the runtime info list them with the timed calls.
 */
public class ConnectionStats {
    /**
     * Each name is a CallStats key; the shared "connection." prefix keeps these apart from the
     * "connector." timings that PushConnectorNative records.
     */
    public static final String LOOP = "connection.loop";
    public static final String ROUTE_SUCCESS = "connection.route.success";
    public static final String ROUTE_FAILURE = "connection.route.failure";
    public static final String CONNECT_SUCCESS = "connection.connect.success";
    public static final String CONNECT_FAILURE = "connection.connect.failure";
    public static final String CONNECT_DELAYED = "connection.connect.delayed";
    public static final String REGISTER_START = "connection.register.start";
    public static final String REGISTER_SUCCESS = "connection.register.success";
    public static final String LOGIN_START = "connection.login.start";
    public static final String LOGIN_SUCCESS = "connection.login.success";
    public static final String LOGOUT_START = "connection.logout.start";
    public static final String LOGOUT_SUCCESS = "connection.logout.success";
    public static final String RECEIVE_SUCCESS = "connection.receive.success";
    public static final String RECEIVE_TIMEOUT = "connection.receive.timeout";
    public static final String RECEIVE_FAILURE = "connection.receive.failure";

    public static void record(String event) {
        // Passes 0 as the duration, since these are events rather than timed calls; getCount reads
        // back only the call tally.
        CallStats.record(event, 0);
    }

    public static long getCount(String event) {
        return CallStats.getCalls(event);
    }
}
