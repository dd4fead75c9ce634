package com.jalnovia.android.push;

import com.jalnovia.mail.business.config.ServerHosts;

/**
 * Settings of the push SDK, set once by the SDK's PushConfiguration. Development mode switches to
 * the development router and push centre. Their addresses go through the app's servers setting
 * (ServerHosts); the router keeps its own port.
 */
public class PushConfig {

    private static String organizationIdentifier = "com.jalnovia";
    private static String routerHost;
    private static int routerPort;
    private static String routerDevelopmentHost;
    private static int routerDevelopmentPort;
    private static String pushCenterAddress;
    private static String pushCenterDevelopmentAddress;
    private static Class serviceClass;
    private static Class receiverClass;
    private static volatile boolean debugMode = false;
    private static volatile boolean developmentMode = false;
    /** Unset by the SDK's configuration, so no crash dump or diagnostic log is kept. */
    protected static String crashDumpFilePath;
    protected static String diagnosticLogFilePath;

    protected PushConfig() {
    }

    public static void setOrganizationIdentifier(String identifier) {
        organizationIdentifier = identifier;
    }

    public static String getOrganizationIdentifier() {
        return organizationIdentifier;
    }

    /**
     * The organization identifier and the keys joined by dots: formatAction("android.push.action")
     * gives "com.wo.android.push.action".
     */
    public static String formatAction(Object... keys) {
        StringBuilder action = new StringBuilder(organizationIdentifier);
        for (Object key : keys) {
            action.append('.').append(key);
        }
        return action.toString();
    }

    public static String formatKey(String key) {
        return formatAction(key);
    }

    public static void setServerIpRouterHost(String host, int port) {
        routerHost = host;
        routerPort = port;
    }

    public static void setServerIpRouterDevelopmentHost(String host, int port) {
        routerDevelopmentHost = host;
        routerDevelopmentPort = port;
    }

    public static String getServerIpRouterHost() {
        return ServerHosts.host(developmentMode ? routerDevelopmentHost : routerHost);
    }

    public static int getServerIpRouterPort() {
        return developmentMode ? routerDevelopmentPort : routerPort;
    }

    public static void setPushCenterAddress(String address) {
        pushCenterAddress = address;
    }

    public static void setPushCenterDevelopmentAddress(String address) {
        pushCenterDevelopmentAddress = address;
    }

    public static String getsPushCenterAddress() {
        return ServerHosts.url(developmentMode ? pushCenterDevelopmentAddress : pushCenterAddress);
    }

    public static void setServiceClassName(Class service) {
        serviceClass = service;
    }

    public static Class getServiceClass() {
        return serviceClass;
    }

    public static void setReceiverClass(Class receiver) {
        receiverClass = receiver;
    }

    public static Class getReceiverClass() {
        return receiverClass;
    }

    public static void enableDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static void enableDevelopmentMode(boolean enabled) {
        developmentMode = enabled;
    }

    public static boolean isDevelopmentMode() {
        return developmentMode;
    }

    public static String getCrashDumpFilePath() {
        return crashDumpFilePath;
    }

    public static String getDiagnosticLogFilePath() {
        return diagnosticLogFilePath;
    }

    /** Seconds to wait before reconnecting after a failure; doubled after the second failure. */
    public static int getReconnectInterval() {
        return 5;
    }

    /** Seconds a connection must have lived before the next connect. */
    public static int getConnectionMinTimeToLive() {
        return 60;
    }

    /** Seconds between heartbeats when the route table names 60 or less. */
    public static int getDefaultHeartbeatInterval() {
        return 240;
    }

    /** Seconds a route table is used when it gives no time of its own. */
    public static int getDefaultRouteResultTTL() {
        return 300;
    }
}
