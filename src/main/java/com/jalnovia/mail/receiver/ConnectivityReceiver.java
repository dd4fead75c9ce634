/*
 * Tracks whether the device has a network connection and reports changes to one
 * ConnectivityListener. A shared instance is created lazily, registered for connectivity
 * broadcasts, and compares each new state with the cached connected flag. Listener methods fire
 * only when that flag changes. refreshState reports through onConnected or onDisconnected, and
 * broadcasts report through onConnectionLost or onConnectionRestored.
 */
package com.jalnovia.mail.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;


public class ConnectivityReceiver extends BroadcastReceiver {
    private static ConnectivityReceiver instance;

    private boolean connected = false;

    private ConnectivityListener callback;

    private final ConnectivityManager connectivityManager;

    private IntentFilter filter;

    /**
     * The constructor calls refreshState before any listener can be set, so only the flag is set
     * and no callback fires.
     */
    public ConnectivityReceiver(Context context) {
        this.connectivityManager = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        refreshState();
    }

    /**
     * The first caller creates the instance. Contexts passed in later calls are ignored.
     */
    public static ConnectivityReceiver getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityReceiver(context);
        }
        return instance;
    }

    /**
     * The non-null filter marks the receiver as registered, so a second call does not register it
     * again but still refreshes the state. The shared instance is registered, not necessarily this
     * object.
     */
    public void register(Context context) {
        if (filter == null) {
            filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(instance, filter);
        }
        refreshState();
    }

    public void unregister(Context context) {
        // Clearing the filter lets a later register call register the receiver again.
        if (filter != null) {
            filter = null;
            context.unregisterReceiver(instance);
        }
    }

    private void refreshState() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Only a CONNECTED active network counts. A null network or any other state counts as
        // disconnected.
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            if (!connected) {
                connected = true;
                if (callback != null) {
                    callback.onConnected();
                }
            }
        } else {
            if (connected) {
                connected = false;
                if (callback != null) {
                    callback.onDisconnected();
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only transitions are reported. For example, while connected, a broadcast with
        // EXTRA_NO_CONNECTIVITY true sets the flag to false and calls onConnectionLost. A second
        // identical broadcast then matches neither branch and does nothing.
        if (connected
                && intent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            connected = false;
            if (callback != null) {
                callback.onConnectionLost();
            }
        } else if (!connected
                && !intent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            connected = true;
            if (callback != null) {
                callback.onConnectionRestored();
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void setCallback(ConnectivityListener callback) {
        this.callback = callback;
    }
}
