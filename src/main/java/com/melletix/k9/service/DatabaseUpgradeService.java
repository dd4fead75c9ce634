/*
 * Each account's local database is opened once in the background, and then the service stops
 * itself. Opening it through getDatabase with a trivial read is what brings the database to the
 * current schema. A failure for one account is logged, and the loop goes on to the remaining
 * accounts.
 */
package com.melletix.k9.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.mail.MessagingException;

/**
 * Opens every account's local store once in the background, which brings its database to the
 * current schema, then stops.
 */
public class DatabaseUpgradeService extends Service {

    public static void startService(Context context) {
        context.startService(new Intent(context, DatabaseUpgradeService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // onStartCommand runs on the main thread, so the opening is done on a separate thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Account account : Preferences.getPreferences(DatabaseUpgradeService.this).getAccounts()) {
                    try {
                        // The call only reads the version; its purpose is to force the store open.
                        account.getLocalStore().getDatabase().execute(false, db -> db.getVersion());
                    } catch (MessagingException e) {
                        Log.e("DatabaseUpgradeService", "Can't open the store of " + account, e);
                    }
                }
                // stopSelf with this startId stops the service only if no later start request has
                // arrived.
                stopSelf(startId);
            }
        }, "DatabaseUpgradeService").start();
        // If the process is killed, the service is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
