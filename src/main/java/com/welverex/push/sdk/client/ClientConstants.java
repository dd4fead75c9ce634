package com.welverex.push.sdk.client;

import com.jalnovia.mail.business.config.ServerHosts;

public class ClientConstants {

    /** host:port of the push server: the SDK's own until the address server gives one. */
    public static String serverUrl = ServerHosts.host("push.welverex.example") + ":5560";

    /** Whether the connection to the push server is wss (true) or ws. */
    public static boolean secure = false;

    /** The action of a pushed message's broadcast when the message names none. */
    public static final String ACTION_MESSAGE = "com.welverex.push.action.MESSAGE";

    /** Types of the client's frames. */
    public enum MessageType {
        BIND, HEARTBEAT_RESPOND, FEEDBACK
    }
}
