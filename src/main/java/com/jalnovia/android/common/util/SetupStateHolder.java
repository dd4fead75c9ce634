package com.jalnovia.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * Device-level state of the SDK: network availability, a device token kept for the life of the
 * install, and a session key new in each process.
 */
public class SetupStateHolder {
    private static final String PREFERENCES = "com.jalnovia.android.setup";
    private static final String sessionKey = UUID.randomUUID().toString().replace("-", "");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static synchronized String getDeviceToken(Context context) {
        String token = PreferenceUtil.getString(context, PREFERENCES, "deviceToken", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            PreferenceUtil.putString(context, PREFERENCES, "deviceToken", token);
        }
        return token;
    }

    public static String getSessionKey(Context context) {
        return sessionKey;
    }
}
