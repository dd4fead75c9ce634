/*
 * Listens for incoming data SMS while the service lives. onCreate builds one
 * SMSReceiverBroadcastReceiver and registers it for the data-SMS action on a single port, and
 * onDestroy unregisters it. The start commands only log, so starting an already running service
 * changes nothing.
 */
package com.jalnovia.mail.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.provider.Telephony;
import android.util.Log;

import com.jalnovia.mail.ippush.SMSReceiverBroadcastReceiver;
import com.melletix.k9.K9;

public class MailSmspushService extends Service {

    SMSReceiverBroadcastReceiver smsReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startSmsPush(Context context) {
        Intent it = new Intent();
        it.setClass(context, MailSmspushService.class);
        // The action is set on the intent, but neither start callback reads it.
        it.setAction("com.jalnovia.mail.wo.intent.action.SMS_SERVICE_RESET");
        context.startService(it);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (K9.DEBUG)
            Log.d("MailSmspushService", "start11------------------->+SMSReceiverBroadcastReceiver");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (K9.DEBUG)
            Log.d("MailSmspushService", "start111------------------->+SMSReceiverBroadcastReceiver");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (K9.DEBUG)
            Log.d("MailSmspushService", "start1111------------------->+SMSReceiverBroadcastReceiver");
        smsReceiver = new SMSReceiverBroadcastReceiver();
        IntentFilter dataFilter = new IntentFilter(Telephony.Sms.Intents.DATA_SMS_RECEIVED_ACTION);
        dataFilter.addDataScheme("sms");
        dataFilter.addDataAuthority("localhost", "16666");
        registerReceiver(smsReceiver, dataFilter);
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the registration in onCreate; leaving the receiver registered
        // would leak it when the service stops.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        super.onDestroy();
    }
}
