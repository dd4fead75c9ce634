/*
 * Refreshes one stored service's collections when a start command carries the service's row id. A
 * worker thread reads the account name and home-set URLs from the services and homesets tables. It
 * lists the address books under each home set, logging in with the account's stored user name and
 * password, and then replaces the service's rows in collections. The refreshing set, guarded by
 * its own lock, blocks a second refresh of the same id. Listeners registered through the binder
 * hear true when a refresh starts and false when it ends, whether it succeeded or threw.
 */
package com.jalnovia.acsdk;

import android.accounts.Account;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.jalnovia.acsdk.activity.ACBaseActivity;
import com.jalnovia.acsdk.model.CollectionInfo;
import com.jalnovia.acsdk.model.LoginCredentials;
import com.jalnovia.acsdk.model.ServiceDB;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Refreshes the collections of a stored service ("refreshCollections" with the service's row id
 * under "davServiceID"): lists the address books of its home sets again and stores them. Bound,
 * it tells listeners which services are being refreshed.
 */
public class DavService extends Service {

    static final String TAG = "DavService";
    public static final String ACTION_REFRESH_COLLECTIONS = "refreshCollections";
    public static final String EXTRA_DAV_SERVICE_ID = "davServiceID";

    /** Told when a service's refresh starts and ends. */
    public interface RefreshingStatusListener {
        void onDavRefreshStatusChanged(long serviceId, boolean refreshing);
    }

    /**
     * Ids with a refresh running. onStartCommand adds an id before the worker starts, and the
     * worker's finally removes it.
     */
    final Set<Long> refreshing = new HashSet<Long>();
    /**
     * Guarded by locking on itself. notifyListeners copies it under the lock, so a listener can
     * remove itself during a callback without disturbing the loop.
     */
    final List<RefreshingStatusListener> listeners = new ArrayList<RefreshingStatusListener>();
    final InfoBinder binder = new InfoBinder();

    public class InfoBinder extends Binder {
        public boolean isRefreshing(long id) {
            synchronized (refreshing) {
                return refreshing.contains(id);
            }
        }

        /**
         * With callImmediate, the new listener hears true for each id already refreshing, so it
         * learns of refreshes started before it registered.
         */
        public void addRefreshingStatusListener(RefreshingStatusListener listener, boolean callImmediate) {
            synchronized (listeners) {
                listeners.add(listener);
            }
            if (callImmediate) {
                synchronized (refreshing) {
                    for (long id : refreshing) {
                        listener.onDavRefreshStatusChanged(id, true);
                    }
                }
            }
        }

        public void removeRefreshingStatusListener(RefreshingStatusListener listener) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_REFRESH_COLLECTIONS.equals(intent.getAction())) {
            // A missing extra gives -1, which the id < 0 check below turns away.
            final long id = intent.getLongExtra(EXTRA_DAV_SERVICE_ID, -1);
            synchronized (refreshing) {
                // add returns false when the id is already there, so a second request for service
                // 5 while 5 refreshes starts no second thread.
                if (id < 0 || !refreshing.add(id)) {
                    return START_NOT_STICKY;
                }
            }
            // The true call runs on the thread that delivered the command, before the worker
            // exists.
            notifyListeners(id, true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        refreshCollections(id);
                    } catch (Exception e) {
                        Log.w(TAG, "refresh of service " + id + " failed", e);
                    } finally {
                        synchronized (refreshing) {
                            refreshing.remove(id);
                        }
                        notifyListeners(id, false);
                    }
                }
            }).start();
        }
        // Not sticky, so a killed process does not restart the service, and an interrupted refresh
        // is not retried.
        return START_NOT_STICKY;
    }

    /**
     * Callbacks run on the calling thread, which is the command's thread for true and the worker
     * thread for false.
     */
    void notifyListeners(long id, boolean isRefreshing) {
        List<RefreshingStatusListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<RefreshingStatusListener>(listeners);
        }
        for (RefreshingStatusListener listener : copy) {
            listener.onDavRefreshStatusChanged(id, isRefreshing);
        }
    }

    /** Replaces the service's stored collections by the address books its home sets hold now. */
    void refreshCollections(long id) throws IOException, InvalidAccountException {
        // The outer finally closes the helper on every path, including the early return for an
        // unknown id.
        ServiceDB.OpenHelper dbHelper = new ServiceDB.OpenHelper(this);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String accountName = null;
            Cursor cursor = db.query("services", new String[] { "accountName" }, "_id=?",
                    new String[] { String.valueOf(id) }, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    accountName = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
            // No services row with this id: nothing is deleted, and the caller still reports
            // false.
            if (accountName == null) {
                return;
            }
            List<URI> homeSets = new ArrayList<URI>();
            cursor = db.query("homesets", new String[] { "url" }, "serviceID=?",
                    new String[] { String.valueOf(id) }, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    homeSets.add(URI.create(cursor.getString(0)));
                }
            } finally {
                cursor.close();
            }
            AccountSettings settings = new AccountSettings(this, new Account(accountName, ACBaseActivity.ACCOUNT_TYPE));
            DavResourceFinder finder = new DavResourceFinder(this,
                    new LoginCredentials(null, settings.userName(), settings.password()));
            // All listing happens before the transaction, so a failure at any home set leaves the
            // old collections rows untouched.
            List<CollectionInfo> found = new ArrayList<CollectionInfo>();
            for (URI homeSet : homeSets) {
                found.addAll(finder.listAddressBooks(homeSet));
            }
            // If an insert throws, endTransaction runs without setTransactionSuccessful and rolls
            // back, restoring the deleted rows. The sync flags of the new rows come from the found
            // infos, not from the deleted ones.
            db.beginTransaction();
            try {
                db.delete("collections", "serviceID=?", new String[] { String.valueOf(id) });
                for (CollectionInfo info : found) {
                    ContentValues values = info.toDB();
                    // toDB leaves out serviceID, so it is set here. With UNIQUE(serviceID, url)
                    // and CONFLICT_REPLACE, the same url found under two home sets keeps the later
                    // one instead of failing.
                    values.put("serviceID", id);
                    db.insertWithOnConflict("collections", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            dbHelper.close();
        }
    }
}
