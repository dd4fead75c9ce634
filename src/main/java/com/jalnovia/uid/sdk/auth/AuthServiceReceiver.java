/*
 * Keeps the auth service running whenever a broadcast arrives. It tries to bind through
 * AuthLauncher and starts the service if binding returns false; if a connection made here later
 * drops, the service is started again.
 */
package com.jalnovia.uid.sdk.auth;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class AuthServiceReceiver extends BroadcastReceiver {

    static final String LOG_TAG = AuthServiceReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        boolean bound = AuthLauncher.bindAuthService(context, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                     // A successful connection is only logged; the binder itself is not used.
                     Log.d(LOG_TAG, name.getClassName() + " is alive");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                AuthLauncher.startAuthService(context);
            }
        });

        if (!bound) {
            AuthLauncher.startAuthService(context);
        }
    }
    
}
