/*
 * Holds the single process-wide binding to the push service and exposes its IPushService proxy
 * once the system has delivered the connection callback. bind blocks the calling thread, polling
 * the volatile service field that onServiceConnected sets.
 */
package com.jalnovia.android.push.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalnovia.android.push.service.aidl.IPushService;

public class PushServiceConnection implements ServiceConnection {
    private static PushServiceConnection instance = new PushServiceConnection();
    /**
     * Volatile because bind polls it while onServiceConnected writes it, and that callback is not
     * synchronized, so it can run while bind holds the lock.
     */
    private volatile IPushService service;
    private boolean bound;

    public static PushServiceConnection getInstance() {
        return instance;
    }

    public synchronized void unbind(Context context) {
        if (bound) {
            context.unbindService(this);
            bound = false;
            service = null;
        }
    }

    public synchronized boolean bind(Context context, Intent intent, int maxRetries) {
        // Drops any earlier binding first, so a second bind never leaves two bindings registered.
        unbind(context);

        context.startService(intent);
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        bound = true;

        // Wait about one second per retry for the connection callback
        while (--maxRetries > 0 && service == null) {
            try {
                Thread.sleep(1000l);
            } catch (Exception e) {
            }
        }
        // A timeout leaves bound set to true, so a later unbind still releases this binding.
        return service != null;
    }

    public boolean isConnected() {
        return service != null;
    }

    public IPushService getService() {
        return service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = IPushService.Stub.asInterface(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
