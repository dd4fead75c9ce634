package com.jalnovia.android.push;

public class PushConstants {
    /** Version of this SDK, reported to the push centre and to the push service. */
    public static final double VERSION = 1.06D;
    public static final String SDK_VERSION = String.valueOf(VERSION);

    /** Key under which the SDK itself identifies to the push router. */
    public static final String SDK_APP_KEY = "com.wo.android.push.sdk";

    /** Message types: shown by the SDK as a notification, or handed to the app as it is. */
    public static final int MESSAGE_TYPE_NOTIFICATION = 1;
    public static final int MESSAGE_TYPE_CUSTOM = 2;
}
