/*
 * networkStatus is a process-wide static, written by both init methods and by getNetworkState;
 * getPhoneType only reads it. The instance init registers NetworkChangeReceiver with the
 * application context. The static methods take their context from CoreApplication.getInstance, so
 * CoreApplication.init must have run before them. getNetworkType asks the connectivity manager on
 * every call instead of reading the stored value.
 */
package cn.wo.mail.framework.core.net;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.wo.mail.framework.core.CoreApplication;
import cn.wo.mail.framework.core.CoreEngine.NetworkType;

/**
 * The device's network: the state last seen (-1 none, 0 mobile, 1 wifi) and the receiver that
 * posts 1799 on the global channel whenever connectivity changes.
 */
public class DeviceInfo {
    public static final String TAG = DeviceInfo.class.getSimpleName();
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    /**
     * Stays -1 until an init or a connectivity broadcast sets it.
     */
    public static int networkStatus = NETWORK_NONE;
    private static DeviceInfo instance;
    private Context context;

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * Reads the current state and registers the network receiver, once.
     */
    public synchronized void init(Context context) {
        // Later calls return at once, so only one receiver is ever registered and the first
        // context is kept.
        if (this.context != null) return;
        this.context = context.getApplicationContext();
        networkStatus = getState(this.context);
        this.context.registerReceiver(new NetworkChangeReceiver(this),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Reads the current state again.
     */
    public static void init() {
        networkStatus = getState(CoreApplication.getInstance());
    }

    public static int getPhoneType() {
        return networkStatus;
    }

    /**
     * The state after a connectivity broadcast.
     */
    public static int getNetworkState(Intent intent) {
        // When the broadcast says there is no connectivity, the status is set to none without
        // asking the manager.
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            networkStatus = NETWORK_NONE;
        } else {
            networkStatus = getState(CoreApplication.getInstance());
        }
        return networkStatus;
    }

    private static int getState(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) return NETWORK_NONE;
        // Only a connected Wi-Fi network gives 1; any other connected type gives 0, as mobile
        // does.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) return NetworkType.NO_NETWORK;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NetworkType.WIFI;
        // Example: HSPA maps to MOBILE_3G and EDGE to MOBILE_2G; LTE and any subtype not listed
        // here fall to the default and count as MOBILE_4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NetworkType.MOBILE_3G;
            default:
                return NetworkType.MOBILE_4G;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is present but not connected is treated as no network, in both getState
        // and getNetworkType.
        return info != null && info.isConnected() ? info : null;
    }
}
