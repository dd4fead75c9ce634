package com.welverex.push.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welverex.push.sdk.client.CenterService;

/**
 * The SDK's service: it keeps the connection to the push server (CenterService) for the clients
 * that bind to it, and runs on after they unbind.
 */
public class MmsService extends Service {
    private CenterService center;

    @Override
    public void onCreate() {
        super.onCreate();
        center = new CenterService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return center;
    }
}
