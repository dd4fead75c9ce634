/*
 * Keeps the app's mail contacts in step with the phone's address book while the service runs.
 * Creating the service registers one observer each on the call log and contacts providers and
 * starts a background ContactsSyncRunnable thread. Destroying it unregisters both observers. The
 * static accessors let those helper classes reach the private handler and contact count, and
 * syncEmailContacts runs its two database updates in a fixed order.
 */
package com.jalnovia.mail.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Log;

import com.jalnovia.mail.data.bean.ContactsDbOperation;
import com.jalnovia.mail.data.bean.ContactsDbOperation_Old;

/**
 * 通讯录自动同步；
 */
public class ContacterSyncService extends Service {
    private Handler handler = null;        //自动同步Handler
    private int contactCount;        //联系人数量，单位为条
    /**
     * Each observer's Handler is built during field initialisation, so it binds to the looper of
     * the thread that creates the service.
     */
    public ContentObserver contactsObserver = new ContactsObserver(this, new Handler());
    public ContentObserver callLogObserver = new CallLogObserver(this, new Handler());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("com.jalnovia.mail.service.ContacterSyncService", "OnCreate");
        // Passing true also reports changes to URIs below each base URI, such as a single call
        // entry or contact.
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);

        // Runs off the main thread; the runnable receives this service and reaches its state
        // through the static accessors below.
        new Thread(new ContactsSyncRunnable(this), "ContacterSyncService").start();
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(callLogObserver);
        getContentResolver().unregisterContentObserver(contactsObserver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the incoming flags as the restart mode; on an ordinary first start they are 0.
        return flags;
    }

    /**
     * The frequent-contacts update with the given state runs first, then the full-contact update.
     */
    public void syncEmailContacts(int state) {
        //更新经常联系
        ContactsDbOperation.instance(this).updateEmailContacts(state);
        //更新所有联系人
        ContactsDbOperation_Old.instance(this).updateEmailContacts();
    }

    /**
     * 手机联系人数量
     *
     * @return int 联系人数量，单位为条
     */
    private int countContacts() {
        Cursor cursor = null;
        try {
            // Every contact row is queried only to read the row count. 0 is returned if the
            // provider gives no cursor or the query throws, and the finally block closes any
            // cursor that was opened.
            cursor = getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cursor == null) {
                return 0;
            }
            return cursor.getCount();
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void startSync(Context context) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, ContacterSyncService.class);
        context.startService(serviceIntent);
    }

    /**
     * Static bridges: each reads or writes one private member of the given instance, and each
     * setter returns the value it stored.
     */
    public static int queryContactCount(ContacterSyncService contacterSyncService) {
        return contacterSyncService.countContacts();
    }

    public static int setContactCount(ContacterSyncService contacterSyncService, int contactNum) {
        contacterSyncService.contactCount = contactNum;
        return contactNum;
    }

    public static android.os.Handler setHandler(ContacterSyncService contacterSyncService, android.os.Handler handler) {
        contacterSyncService.handler = handler;
        return handler;
    }

    public static int getContactCount(ContacterSyncService contacterSyncService) {
        return contacterSyncService.contactCount;
    }

    public static android.os.Handler getHandler(ContacterSyncService contacterSyncService) {
        return contacterSyncService.handler;
    }
}
