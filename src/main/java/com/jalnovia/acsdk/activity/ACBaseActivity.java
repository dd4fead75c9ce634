/*
 * Runs a contact-account layer over Android loaders: login, account lookup, vCard add, delete and
 * query, bulk upload of local contacts, and manual contact sync. Login chains three loaders:
 * server discovery from the credentials, then creation of the Android account and its services
 * database rows, then reading the stored services to pick the first CardDAV collection URL. Later
 * calls reuse state left by earlier ones. The account, resource finder and collection URL are
 * static; the context, loader manager, credentials and account info are instance fields. Sync
 * results come back as a broadcast handled by SyncResultReceiver.
 */
package com.jalnovia.acsdk.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.ServiceConnection;
import android.content.SyncStatusObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import at.bitfire.ical4android.TaskProvider;

import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.acsdk.AccountSettings;
import com.jalnovia.acsdk.DavResourceFinder;
import com.jalnovia.acsdk.DavService;
import com.jalnovia.acsdk.InvalidAccountException;
import com.jalnovia.acsdk.interfaces.OnChangeVCardListenter;
import com.jalnovia.acsdk.interfaces.OnGetAccountListener;
import com.jalnovia.acsdk.interfaces.OnLoginListener;
import com.jalnovia.acsdk.interfaces.OnQueryVCardListener;
import com.jalnovia.acsdk.interfaces.OnReadAccountInfoListener;
import com.jalnovia.acsdk.interfaces.OnSyncContactListener;
import com.jalnovia.acsdk.interfaces.OnUploadLocalContactsListener;
import com.jalnovia.acsdk.model.AccountInfo;
import com.jalnovia.acsdk.model.ChangeResult;
import com.jalnovia.acsdk.model.CollectionInfo;
import com.jalnovia.acsdk.model.ContactInfo;
import com.jalnovia.acsdk.model.LoginCredentials;
import com.jalnovia.acsdk.model.ServiceDB;
import com.jalnovia.acsdk.model.ServiceInfo;
import com.jalnovia.acsdk.model.UploadLocalCantactsResult;
import com.jalnovia.acsdk.resource.LocalAddressBook;
import com.jalnovia.acsdk.resource.LocalTaskList;
import com.jalnovia.acsdk.util.FormatUtil;

import java.net.URI;

import okhttp3.HttpUrl;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ACBaseActivity extends Activity {
    /**
     * Account type string; createAccount and the account loaders use the same literal directly
     * rather than this field, so the two must be kept in step.
     */
    public static String ACCOUNT_TYPE = "com.jalnovia.acsdk";
    /**
     * Periodic sync interval handed to AccountSettings: 4 * 60 * 60 = 14400, four hours counted in
     * seconds.
     */
    private final static int DEFAULT_SYNC_INTERVAL = 4 * 60 * 60;    // 4 hours
    private static final String KEY_CONFIG = "config";
    private OnLoginListener loginListener;

    private OnGetAccountListener accountListener;
    /**
     * Loader IDs, one per kind of request; restartLoader with an ID drops any earlier load under
     * that ID, so a new call of the same kind replaces a pending one and its result.
     */
    public static final int LOAD_GET_ACCOUNT_FROM_LOCAL = 10001;
    public static final int LOAD_LOGIN_PRINCIPAL = 10002;
    public static final int LOAD_LOGIN_ADDRESS_BOOKS = 10003;
    public static final int LOAD_GET_ACCOUNT_FROM_SERVER = 10004;
    public final static int LOAD_ADD_VCARD = 10005;
    public final static int LOAD_DELETE_VCARD = 10006;
    public final static int LOAD_QUERY_VCARD = 10007;
    public final static int LOAD_UPLOAD_ALL_LOCAL_VCARD = 10008;
    public final static int LOAD_GET_ACCOUNT_FROM_LOCAL_FOR_SYNC = 10009;
    protected static final String ARG_LOGIN_CREDENTIALS = "credentials";
    private Context mContext;
    private OnChangeVCardListenter changeVCardListenter;
    private OnQueryVCardListener queryVCardListener;
    private LoaderManager mLoaderManager;
    /**
     * Static, so this account, the finder and the collection URL below are shared by every
     * instance of the activity and can be read by static loader classes such as
     * UploadLocalVCardLoader.
     */
    private static Account mAccount;
    /**
     * Set only by loginACServer; the add, delete and query loaders build their DavResourceFinder
     * from it.
     */
    LoginCredentials mLoginCredentials;
    /**
     * Stored services and collections for the account; checkCollection and AddVCardLoader read it,
     * so it has to be loaded by login or by the sync flow first.
     */
    AccountInfo mAccountInfo;
    /**
     * Set in ServerConfigurationLoader during login and reused by the bulk upload, so
     * uploadLocalContacts depends on a login having run in the same process.
     */
    private static DavResourceFinder mDavResourceFinder;
    /**
     * Inputs for the next vCard loader; onCreateLoader reads them when the loader is built, so
     * each public call sets them before calling restartLoader.
     */
    private String mVCardFileName;
    private String mVCardContent;
    private OnUploadLocalContactsListener uploadLocalContactsListener;
    /**
     * URL of the first CardDAV collection, recorded when login finishes; vCard delete, query and
     * the bulk upload all target it.
     */
    private static String mCollectionUrl;
    private OnReadAccountInfoListener readAccountInfoListener;
    OnSyncContactListener syncContactListener;

    /**
     * Holds this activity so the receiver can reach syncContactListener when a sync result
     * broadcast arrives.
     */
    private BroadcastReceiver syncResultReceiver = new SyncResultReceiver(ACBaseActivity.this);

    public Account getAccount() {
        return mAccount;
    }

    /**
     * Lists the device accounts of this SDK's type and reports them to accountListener through
     * LocalAccountLoaderCallbacks; it also sets the context and loader manager that later calls
     * use.
     */
    public void getAccount(Activity activity, OnGetAccountListener accountListener) {
        this.mContext = activity;
        this.mLoaderManager = activity.getLoaderManager();
        this.accountListener = accountListener;
        mLoaderManager.restartLoader(LOAD_GET_ACCOUNT_FROM_LOCAL, null, new LocalAccountLoaderCallbacks());
    }

    /**
     * Replaces the shared static account, which every instance and the upload loader read.
     */
    public void setAccount(Account account) {
        ACBaseActivity.mAccount = account;
    }


    /**
     * Needs mLoaderManager and mLoginCredentials from an earlier login; the card is sent together
     * with mAccountInfo, and the outcome reaches listenter as a ChangeResult.
     */
    public void addACVCard(String mVCardFileName, String mVCardContent, OnChangeVCardListenter listenter) {
        this.changeVCardListenter = listenter;
        this.mVCardFileName = mVCardFileName;
        this.mVCardContent = mVCardContent;
        mLoaderManager.restartLoader(LOAD_ADD_VCARD, null, new AddVCardLoaderCallbacks());
    }

    /**
     * Deletes the named card from mCollectionUrl; it has the same preconditions as addACVCard.
     */
    public void deleteACVCard(String mVCardFileName, OnChangeVCardListenter listenter) {
        this.changeVCardListenter = listenter;
        this.mVCardFileName = mVCardFileName;
        mLoaderManager.restartLoader(LOAD_DELETE_VCARD, null, new DeleteVCardLoaderCallbacks());
    }

    /**
     * Fetches the named card's text; the listener receives null if the query throws.
     */
    public void queryACVCardByName(String mVCardFileName, OnQueryVCardListener listenter) {
        this.queryVCardListener = listenter;
        this.mVCardFileName = mVCardFileName;
        mLoaderManager.restartLoader(LOAD_QUERY_VCARD, null, new QueryVCardLoaderCallbacks());
    }

    /**
     * When account info is loaded, first narrows the sync flag to the first CardDAV collection.
     * The two extras mark the request as user-initiated and ask for it to run ahead of queued
     * syncs.
     */
    public void requestSync(Account account) {
        if (mAccountInfo != null) {
            checkCollection();
        }
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, ContactsContract.AUTHORITY, extras);
    }

    /**
     * Entry point for a contact sync. It reads the stored account info first, and
     * SyncAccountInfoListener then calls requestSync; the outcome arrives later through the
     * sync-result broadcast, or at once through onError.
     */
    public void syncContacts(Activity activity, Account account, OnSyncContactListener listener) {
        this.syncContactListener = listener;
        this.mAccount = account;
        this.mContext = activity;
        this.mLoaderManager = activity.getLoaderManager();
        readAccountInfo(activity, account, new SyncAccountInfoListener(ACBaseActivity.this, account));
    }

    /**
     * Uses its own loader ID, so reading account info does not cancel a login load that is still
     * running.
     */
    public void readAccountInfo(Activity activity, Account account, OnReadAccountInfoListener listener) {
        this.readAccountInfoListener = listener;
        this.mAccount = account;
        this.mContext = activity;
        this.mLoaderManager = activity.getLoaderManager();
        mLoaderManager.restartLoader(LOAD_GET_ACCOUNT_FROM_LOCAL_FOR_SYNC, null, new AccountInfo4SyncLoaderCallbacks());
    }

    /**
     * Needs mAccountInfo with at least one CardDAV collection, and mContext set. Example: service
     * 7 owns collections 3 and 5, and 3 sorts first; both get sync=0, then 3 gets sync=1, leaving
     * exactly that one selected.
     */
    public void checkCollection(){
        CollectionInfo collection = this.mAccountInfo.carddav.collections.get(0);
        ServiceDB.OpenHelper dbHelper = new ServiceDB.OpenHelper(mContext);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Both updates run in one transaction, so nothing reads the service while all of its
            // collections are cleared.
            db.beginTransactionNonExclusive();
            ContentValues values = new ContentValues(1);

            values.put("sync", 0);
            db.update("collections", values, "serviceID=?", new String[]{String.valueOf(collection.serviceID)});

            values = new ContentValues(1);
            values.put("sync", 1);
            db.update("collections", values, "_id=?", new String[]{String.valueOf(collection.id)});
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Starts the login chain with the given name and password against a fixed base URL that is
     * passed through ServerHosts.url. The listener hears back only when the chain ends, either
     * after the third loader or at the first failure.
     */
    public void loginACServer(Activity activity, String accountname, String accountPWD, OnLoginListener listenter) {
        this.loginListener = listenter;
        this.mContext = activity;
        this.mLoaderManager = activity.getLoaderManager();
        Bundle bundle = new Bundle(1);
        LoginCredentials credentials = new LoginCredentials(URI.create(ServerHosts.url("http://203.0.113.10:10080/wodav/")), accountname, accountPWD);
        // Kept because the vCard loaders need the same credentials after login.
        mLoginCredentials = credentials;
        bundle.putParcelable(ARG_LOGIN_CREDENTIALS, credentials);
        mLoaderManager.restartLoader(LOAD_LOGIN_PRINCIPAL, bundle, new LoginPrincipalLoaderCallbacks());
    }

    /**
     * Registers the Android account and writes each discovered service to the services database.
     * It starts a collection refresh in DavService for each service and sets syncability and
     * intervals per authority. An account that already exists is only logged, and setup continues.
     * The method returns true on every path, including when AccountSettings throws
     * InvalidAccountException.
     */
    protected boolean createAccount(String name, DavResourceFinder.Configuration configuration) {
        // create Android account
        Account account = new Account(name, "com.jalnovia.acsdk");
        Bundle userdata = AccountSettings.initialUserData(configuration.userName);
        if (!AccountManager.get(mContext).addAccountExplicitly(account, configuration.password, userdata)) {
            Log.d("addAccountExplicitly","account has already exists!");
        }

        ServiceDB.OpenHelper dbHelper = new ServiceDB.OpenHelper(mContext);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                AccountSettings settings = new AccountSettings(mContext, account);

                // intent to start service detection (refresh collections)
                Intent refreshIntent = new Intent(mContext, DavService.class);
                refreshIntent.setAction("refreshCollections");
                if (configuration.cardDAV != null) {
                    // insert CardDAV service
                    long id = insertService(db, name, "carddav", configuration.cardDAV);

                    // start CardDAV service detection (refresh collections)
                    refreshIntent.putExtra("davServiceID", id);
                    // startService sends the intent as it stands now, so this request carries the
                    // CardDAV id even though the same intent is reused for CalDAV below.
                    mContext.startService(refreshIntent);

                    // Contacts sync is enabled only when CardDAV was found; the else branch
                    // switches it off for an account without it.
                    ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1);
                    settings.setSyncInterval(ContactsContract.AUTHORITY, DEFAULT_SYNC_INTERVAL);
                } else {
                    ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 0);
                }
                if (configuration.calDAV != null) {
                    // insert CalDAV service
                    long id = insertService(db, name, "caldav", configuration.calDAV);

                    // start CalDAV service detection (refresh collections)
                   refreshIntent.putExtra("davServiceID", id);
                    mContext.startService(refreshIntent);

                    ContentResolver.setIsSyncable(account, CalendarContract.AUTHORITY, 1);
                    settings.setSyncInterval(CalendarContract.AUTHORITY, DEFAULT_SYNC_INTERVAL);

                    // enable task sync if OpenTasks is installed
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ContentResolver.setIsSyncable(account, TaskProvider.ProviderName.OpenTasks.authority, 1);
                        // When no tasks provider is present, -1 is passed instead of the default
                        // interval.
                        long interval = LocalTaskList.tasksProviderAvailable(mContext) ? DEFAULT_SYNC_INTERVAL : -1L;
                        settings.setSyncInterval(TaskProvider.ProviderName.OpenTasks.authority, interval);
                    } else {
                        // below API 23: only enable task sync if the tasks provider is available
                        if (LocalTaskList.tasksProviderAvailable(mContext)) {
                            ContentResolver.setIsSyncable(account, TaskProvider.ProviderName.OpenTasks.authority, 1);
                            settings.setSyncInterval(TaskProvider.ProviderName.OpenTasks.authority, DEFAULT_SYNC_INTERVAL);
                        } else
                            ContentResolver.setIsSyncable(account, TaskProvider.ProviderName.OpenTasks.authority, 0);
                    }

                } else {
                    // Without CalDAV, both calendar and task sync are switched off.
                    ContentResolver.setIsSyncable(account, CalendarContract.AUTHORITY, 0);
                    ContentResolver.setIsSyncable(account, TaskProvider.ProviderName.OpenTasks.authority, 0);
                }
            } catch (InvalidAccountException e) {
            }
        } finally {
            // Equivalent to a null check on the helper before closing it.
            List<ServiceDB.OpenHelper> helpers = Collections.singletonList(dbHelper);
            if (helpers.get(0) != null)
                dbHelper.close();
        }
        return true;
    }

    /**
     * Writes one discovered service with its home sets and collections, and returns the service
     * row id. The services insert ignores a conflicting row, so the id is read back by account
     * name and service type; that finds the row whether it was just inserted or was already there.
     * When a conflict occurs, home sets replace the existing row and collections keep theirs.
     */
    protected long insertService(SQLiteDatabase db, String accountName, String service, DavResourceFinder.Configuration.ServiceInfo info) {
        ContentValues values = new ContentValues();
        values.put("accountName", accountName);
        values.put("service", service);
        if (info.principal != null)
            values.put("principal", info.principal.toString());
        db.insertWithOnConflict("services", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        // longForQuery returns the first column of the first row and throws if no row matches.
        long id = DatabaseUtils.longForQuery(db, "SELECT _id FROM services WHERE accountName=? AND service=?", new String[]{accountName, service});

        for (URI uri : info.homeSets) {
            // Cleared for each home set so columns from the service insert are not carried into
            // the homesets row.
            values.clear();
            values.put("serviceID", id);
            values.put("url", uri.toString());
            db.insertWithOnConflict("homesets", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        for (CollectionInfo collection : info.collections.values()) {
            // A new ContentValues built from the collection takes the place of the shared one;
            // serviceID ties the row to the service above.
            values = collection.toDB();
            values.put("serviceID", id);
            db.insertWithOnConflict("collections", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        return id;
    }

    /**
     * Uploads every local contact of the shared account to mCollectionUrl, using the finder kept
     * from login.
     */
    public void uploadLocalContacts(OnUploadLocalContactsListener listener) {
        this.uploadLocalContactsListener = listener;
        mLoaderManager.restartLoader(LOAD_UPLOAD_ALL_LOCAL_VCARD, null, new UploadVCardLoaderCallbacks());
    }

    @Override
    public void onStart() {
        // Registered in onStart and removed in onStop, so sync results are delivered only while
        // the activity is started.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_sync_result");
        registerReceiver(syncResultReceiver, filter);
        super.onStart();
    }

    @Override
    public void onStop() {
        unregisterReceiver(syncResultReceiver);
        super.onStop();
    }

    /**
     * Manual register and unregister pair for callers that manage the receiver themselves; calls
     * must be matched, because unregisterReceiver throws for a receiver that is not registered.
     */
    public void registerSyncResultReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_sync_result");
        registerReceiver(syncResultReceiver, filter);
    }

    public void unregisterSyncResultReceiver() {
        unregisterReceiver(syncResultReceiver);
    }



    /**
     * Deletes one card on a background thread. Any exception becomes a ChangeResult with ok false
     * and the exception text, so the result is never null.
     */
    private static class DeleteVCardLoader extends AsyncTaskLoader<ChangeResult> {
        final Context context;
        final LoginCredentials credentials;
        final String fileName;
        final String collectionUrl;

        public DeleteVCardLoader(Context context, LoginCredentials credentials, String fileName, String collectionUrl) {
            super(context);
            this.context = context;
            this.credentials = credentials;
            this.fileName = fileName;
            this.collectionUrl = collectionUrl;
        }

        @Override
        protected void onStartLoading() {
            // No cached result is kept, so every start sends a fresh request.
            forceLoad();
        }

        @Override
        public ChangeResult loadInBackground() {
            DavResourceFinder resourceFinder = new DavResourceFinder(context, credentials);
            ChangeResult changeResult = new ChangeResult();
            try {
                resourceFinder.deleteVCard(fileName, collectionUrl); // url是地址,filename是文件名
                changeResult.setMsg("delete " + fileName.toString() + " ok!");
                changeResult.setOk(true);
            } catch (Exception e) {
                changeResult.setOk(false);
                changeResult.setMsg(e.toString());
                e.printStackTrace();
            }
            return changeResult;
        }
    }

    private class DeleteVCardLoaderCallbacks implements LoaderManager.LoaderCallbacks<ChangeResult> {
        @Override
        public Loader<ChangeResult> onCreateLoader(int id, Bundle args) {
            // Reads the shared fields when the loader is created, so it uses the values
            // deleteACVCard set just before restartLoader.
            return new DeleteVCardLoader(mContext, mLoginCredentials, mVCardFileName, mCollectionUrl);
        }

        @Override
        public void onLoadFinished(Loader<ChangeResult> loader, ChangeResult result) {
            if (changeVCardListenter != null) {
                changeVCardListenter.onVCardChangeResult(result);
            }
        }

        @Override
        public void onLoaderReset(Loader<ChangeResult> loader) {

        }
    }

    /**
     * Fetches one card's text; exceptions are logged and the result is null.
     */
    private static class QueryVCardLoader extends AsyncTaskLoader<String> {
        final Context context;
        final LoginCredentials credentials;
        final String fileName;
        final String collectionUrl;

        public QueryVCardLoader(Context context, LoginCredentials credentials, String fileName, String collectionUrl) {
            super(context);
            this.context = context;
            this.credentials = credentials;
            this.fileName = fileName;
            this.collectionUrl = collectionUrl;
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        public String loadInBackground() {
            DavResourceFinder resourceFinder = new DavResourceFinder(context, credentials);
            String vcard = null;
            try {
                vcard = resourceFinder.queryVCard(fileName, collectionUrl); // url是地址,filename是文件名
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vcard;
        }
    }

    private class QueryVCardLoaderCallbacks implements LoaderManager.LoaderCallbacks<String> {
        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            return new QueryVCardLoader(mContext, mLoginCredentials, mVCardFileName, mCollectionUrl);
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String vcard) {
            if (queryVCardListener != null) {
                queryVCardListener.onResult(vcard);
            }

        }

        @Override
        public void onLoaderReset(Loader<String> loader) {

        }
    }


    /**
     * Callbacks for readAccountInfo. Success requires at least one CardDAV collection; anything
     * else, including a null result, goes to onError.
     */
    private class AccountInfo4SyncLoaderCallbacks implements LoaderManager.LoaderCallbacks<AccountInfo> {

        @Override
        public Loader<AccountInfo> onCreateLoader(int id, Bundle bundle) {
            return new AccountInfoLoader(mContext, mAccount);
        }

        @Override
        public void onLoadFinished(Loader<AccountInfo> loader, AccountInfo data) {
            // Destroying the loader first makes this request end here, so later refresh-triggered
            // reloads do not call back again; the next readAccountInfo call builds a fresh loader.
            mLoaderManager.destroyLoader(LOAD_GET_ACCOUNT_FROM_LOCAL_FOR_SYNC);
            if (data != null && data.carddav != null && data.carddav.collections != null && data.carddav.collections.size() > 0) {
                if (readAccountInfoListener != null) {
                    readAccountInfoListener.onSuccess(data);
                }
            } else {
                if (readAccountInfoListener != null) {
                    readAccountInfoListener.onError("read AccountInfo error!");
                }
            }

        }

        @Override
        public void onLoaderReset(Loader<AccountInfo> loader) {
        }
    }

    /**
     * Reads the account's services and collections from the local services database. It binds
     * DavService and listens for refresh status, so the data reloads whenever a DAV refresh starts
     * or ends.
     */
    private static class AccountInfoLoader extends AsyncTaskLoader<AccountInfo> implements ServiceConnection, SyncStatusObserver, DavService.RefreshingStatusListener {
        private final Account account;

        private DavService.InfoBinder davService;
        /**
         * Handle returned by addStatusChangeListener. It is set together with the service binding,
         * so onStopLoading uses it to decide whether to unbind.
         */
        private Object syncStatusListener;

        AccountInfo accountInfo;

        public AccountInfoLoader(Context context, Account account) {
            super(context);
            this.account = account;
        }


        @Override
        protected void onStartLoading() {
            // A cached result with at least one CardDAV collection is delivered at once, without
            // binding the service.
            if (accountInfo != null && accountInfo.carddav != null && accountInfo.carddav.collections != null && accountInfo.carddav.collections.size() > 0) {
                deliverResult(accountInfo);
            } else {
                // No load starts here; the first forceLoad happens in onServiceConnected.
                syncStatusListener = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, this);
                getContext().bindService(new Intent(getContext(), DavService.class), this, BIND_AUTO_CREATE);
            }

        }

        @Override
        protected void onStopLoading() {
            if (davService != null) {
                davService.removeRefreshingStatusListener(this);
            }

            if (syncStatusListener != null) {
                // Unbinding and removing the status listener mirror the two steps in
                // onStartLoading.
                getContext().unbindService(this);
                ContentResolver.removeStatusChangeListener(syncStatusListener);
                syncStatusListener = null;
                davService = null;
            }

            cancelLoad();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            davService = (DavService.InfoBinder) service;
            // Registering here means each change in refresh status reaches
            // onDavRefreshStatusChanged and starts a new load.
            davService.addRefreshingStatusListener(this, false);
            forceLoad();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            davService = null;
        }

        @Override
        public void onDavRefreshStatusChanged(long serviceId, boolean refreshing) {
            forceLoad();
        }

        /**
         * Changes in active syncs are observed, but they trigger no reload.
         */
        @Override
        public void onStatusChanged(int which) {
        }

        @Override
        public AccountInfo loadInBackground() {
            AccountInfo result = new AccountInfo();

            ServiceDB.OpenHelper dbHelper = new ServiceDB.OpenHelper(getContext());
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor = db.query("services", new String[]{"_id", "service"}, "accountName=?", new String[]{account.name}, null, null, null);
                try {
                    // Returns null, not an empty AccountInfo, when the account has no services
                    // rows; both sets of callbacks treat null as an error.
                    if (cursor.getCount() == 0)
                        return null;
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        String service = cursor.getString(1);
                        if ("carddav".equals(service)) {
                            result.carddav = new ServiceInfo();
                            result.carddav.id = id;
                            // Evaluates as (service bound and refreshing this id) or contacts sync
                            // active, so refreshing is still reported when DavService is not
                            // bound.
                            result.carddav.refreshing = davService != null && davService.isRefreshing(id) || ContentResolver.isSyncActive(account, ContactsContract.AUTHORITY);
                            result.carddav.hasHomeSets = hasHomeSets(db, id);
                            result.carddav.collections = readCollections(db, id);
                        } else if ("caldav".equals(service)) {
                            result.caldav = new ServiceInfo();
                            result.caldav.id = id;
                            result.caldav.refreshing = davService != null && davService.isRefreshing(id) || ContentResolver.isSyncActive(account, CalendarContract.AUTHORITY) || ContentResolver.isSyncActive(account, TaskProvider.ProviderName.OpenTasks.authority);
                            result.caldav.hasHomeSets = hasHomeSets(db, id);
                            result.caldav.collections = readCollections(db, id);
                        }
                    }

                    // Cached so that a restart of this loader can deliver it without querying
                    // again.
                    accountInfo = result;
                    return accountInfo;
                } finally {
                    // Equivalent to a null check on the cursor before closing it.
                    List<Cursor> cursors = Collections.singletonList(cursor);
                    if (cursors.get(0) != null)
                        cursor.close();
                }
            } finally {
                List<ServiceDB.OpenHelper> helpers = Collections.singletonList(dbHelper);
                if (helpers.get(0) != null)
                    dbHelper.close();
            }
        }

        /**
         * True when at least one home set row belongs to the service.
         */
        private boolean hasHomeSets(@NonNull SQLiteDatabase db, long serviceID) {
            Cursor cursor = db.query("homesets", null, "serviceID=?", new String[]{String.valueOf(serviceID)}, null, null, null);
            try {
                return cursor.getCount() > 0;
            } finally {
                List<Cursor> cursors = Collections.singletonList(cursor);
                if (cursors.get(0) != null)
                    cursor.close();
            }
        }

        private List<CollectionInfo> readCollections(@NonNull SQLiteDatabase db, long serviceID) {
            List<CollectionInfo> collections = new LinkedList<>();
            // The sort puts collections that support VEVENT first, then orders by display name;
            // code elsewhere that takes get(0) relies on this order.
            Cursor cursor = db.query("collections", null,
                    "serviceID=?",
                    new String[]{String.valueOf(serviceID)},
                    null, null, "supportsVEVENT DESC,displayName");
            try {
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    CollectionInfo collection = CollectionInfo.fromDB(values);
                    collections.add(collection);
                }
            } finally {
                List<Cursor> cursors = Collections.singletonList(cursor);
                if (cursors.get(0) != null)
                    cursor.close();
            }
            return collections;
        }
    }


    /**
     * Second login step: finds this SDK's accounts on the device, then moves on to reading the
     * stored account info.
     */
    private class LoginAddressBooksLoaderCallbacks implements LoaderManager.LoaderCallbacks<Account[]> {
        @Override
        public Loader<Account[]> onCreateLoader(int id, Bundle args) {
            return new AccountLoader(mContext);
        }

        @Override
        public void onLoadFinished(Loader<Account[]> loader, Account[] accounts) {
            if (accounts != null && accounts.length > 0) {
                // Account equality compares name and type. If the account built from the server
                // configuration is not in the list, the first listed account is used instead.
                if (!Arrays.asList(accounts).contains(mAccount)) {
                    mAccount = accounts[0];
                }
                mLoaderManager.restartLoader(LOAD_GET_ACCOUNT_FROM_SERVER, null, new AccountInfoLoaderCallbacks());
            } else if (loginListener != null) {
                loginListener.onError("login error: no account found!");
            }

        }

        @Override
        public void onLoaderReset(Loader<Account[]> loader) {

        }
    }

    /**
     * Returns the accounts of this SDK's type and caches them, so a restart with a non-empty cache
     * delivers them without querying.
     */
    private static class AccountLoader extends AsyncTaskLoader<Account[]> implements OnAccountsUpdateListener {
        private final AccountManager accountManager;

        Account[] accounts;

        public AccountLoader(Context context) {
            super(context);

            accountManager = AccountManager.get(context);
        }


        @Override
        protected void onStartLoading() {
            if (accounts != null && accounts.length > 0) {
                deliverResult(accounts);
            } else {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        @Override
        public void onAccountsUpdated(Account[] accounts) {
            forceLoad();
        }

        @SuppressLint("MissingPermission")
        @Override
        public Account[] loadInBackground() {
            accounts = accountManager.getAccountsByType("com.jalnovia.acsdk");
            return accounts;
        }
    }


    /**
     * Performs the same lookup as AccountLoader; getAccount uses this one.
     */
    private static class LocalAccountLoader extends AsyncTaskLoader<Account[]> implements OnAccountsUpdateListener {
        private final AccountManager accountManager;

        Account[] accounts;

        public LocalAccountLoader(Context context) {
            super(context);

            accountManager = AccountManager.get(context);
        }


        @Override
        protected void onStartLoading() {
            if (accounts != null && accounts.length > 0) {
                deliverResult(accounts);
            } else {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        @Override
        public void onAccountsUpdated(Account[] accounts) {
            forceLoad();
        }

        @SuppressLint("MissingPermission")
        @Override
        public Account[] loadInBackground() {
            accounts = accountManager.getAccountsByType("com.jalnovia.acsdk");
            return accounts;
        }
    }


    /**
     * First login step: discovers the server configuration, creates the account, then starts the
     * address-book step. Each failure reports its own message and ends the chain.
     */
    private class LoginPrincipalLoaderCallbacks implements LoaderManager.LoaderCallbacks<DavResourceFinder.Configuration> {

        @Override
        public Loader<DavResourceFinder.Configuration> onCreateLoader(int id, Bundle args) {
            return new ServerConfigurationLoader(mContext, (LoginCredentials) args.getParcelable(ARG_LOGIN_CREDENTIALS));
        }

        @Override
        public void onLoadFinished(Loader<DavResourceFinder.Configuration> loader, DavResourceFinder.Configuration config) {
            if (config != null) {
                // Continues if either CalDAV or CardDAV was found; the message below is used when
                // neither was.
                if (config.calDAV != null || config.cardDAV != null) {
                    if (createAccount(config.userName, config)) {
                        // Built with the same name and type that createAccount registered.
                        mAccount = new Account(config.userName, "com.jalnovia.acsdk");
                        mLoaderManager.restartLoader(LOAD_LOGIN_ADDRESS_BOOKS, null, new LoginAddressBooksLoaderCallbacks());
                    } else if (loginListener != null) {
                        loginListener.onError("login error: createAccount false!");
                    }
                } else if (loginListener != null) {
                    loginListener.onError("login error: data.cardDAV null!");
                }
            } else if (loginListener != null) {
                loginListener.onError("login error: Configuration not founed!");
            }
        }

        @Override
        public void onLoaderReset(Loader<DavResourceFinder.Configuration> loader) {

        }
    }


    /**
     * Runs server discovery for the credentials and stores the finder in the outer static field,
     * where the bulk upload uses it later.
     */
    static class ServerConfigurationLoader extends AsyncTaskLoader<DavResourceFinder.Configuration> {
        DavResourceFinder.Configuration configuration;
        final LoginCredentials credentials;
        final Context context;

        public ServerConfigurationLoader(Context context, LoginCredentials credentials) {
            super(context);
            this.context = context;
            this.credentials = credentials;
        }

        @Override
        protected void onStartLoading() {
            // A cached configuration is reused only if it includes CardDAV; otherwise discovery
            // runs again.
            if (configuration != null && configuration.cardDAV != null) {
                deliverResult(configuration);
            } else forceLoad();
        }

        @Override
        protected void onStopLoading() {
            super.onStopLoading();
            cancelLoad();
        }

        @Override
        public DavResourceFinder.Configuration loadInBackground() {
            mDavResourceFinder = new DavResourceFinder(context, credentials);
            configuration = mDavResourceFinder.findInitialConfiguration();
            return configuration;
        }
    }

    /**
     * Final login step: reads the stored account info and records the first CardDAV collection
     * URL.
     */
    private class AccountInfoLoaderCallbacks implements LoaderManager.LoaderCallbacks<AccountInfo> {

        @Override
        public Loader<AccountInfo> onCreateLoader(int id, Bundle bundle) {
            return new AccountInfoLoader(mContext, mAccount);
        }

        @Override
        public void onLoadFinished(Loader<AccountInfo> loader, AccountInfo data) {
            mLoaderManager.destroyLoader(LOAD_GET_ACCOUNT_FROM_SERVER);
            if (data != null && data.carddav != null && data.carddav.collections != null && data.carddav.collections.size() > 0) {
                // An empty URL leaves the previous mCollectionUrl in place.
                if (!TextUtils.isEmpty(data.carddav.collections.get(0).url)) {
                    mCollectionUrl = data.carddav.collections.get(0).url;
                }
                if (loginListener != null) {
                    // mAccountInfo is stored only when a login listener is set.
                    mAccountInfo = data;
                    loginListener.onSuccess(mAccount);
                }
            } else if (loginListener != null) {
                loginListener.onError("login error: no address book found!");
            }
        }

        @Override
        public void onLoaderReset(Loader<AccountInfo> loader) {
        }
    }

    /**
     * Uploads the device's local contacts for the shared account. It reads the static account,
     * finder and collection URL, so it needs a completed login. Any exception leads to a null
     * result, which the callbacks report as an error.
     */
    private static class UploadLocalVCardLoader extends AsyncTaskLoader<UploadLocalCantactsResult> {
        final Context context;

        public UploadLocalVCardLoader(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        public UploadLocalCantactsResult loadInBackground() {
            UploadLocalCantactsResult uploadLocalCantactsResult = null;
            ContentProviderClient provider = null;
            try {
                provider = context.getContentResolver().acquireContentProviderClient(ContactsContract.AUTHORITY);
                LocalAddressBook addressBook = new LocalAddressBook(mAccount, provider);
                uploadLocalCantactsResult = mDavResourceFinder.uploadAllLocalContact(HttpUrl.parse(mCollectionUrl), addressBook);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (provider != null) {
                    // Released in finally, so the provider client is returned even when the upload
                    // throws.
                    provider.release();
                }
            }
            return uploadLocalCantactsResult;
        }
    }

    private class UploadVCardLoaderCallbacks implements LoaderManager.LoaderCallbacks<UploadLocalCantactsResult> {

        @Override
        public Loader<UploadLocalCantactsResult> onCreateLoader(int id, Bundle args) {
            return new UploadLocalVCardLoader(mContext);
        }

        @Override
        public void onLoadFinished(Loader<UploadLocalCantactsResult> loader, UploadLocalCantactsResult data) {
            if (data != null) {
                if (uploadLocalContactsListener != null) {
                    // FormatUtil converts each of the three result lists before they are handed to
                    // the listener.
                    List<ContactInfo> localCantactList = FormatUtil.convertContactList2SerializableList(data.getLocalContactList());
                    List<ContactInfo> uploadedCantactList = FormatUtil.convertContactList2SerializableList(data.getUploadedContactList());
                    List<ContactInfo> uploadErrorCantactList = FormatUtil.convertContactList2SerializableList(data.getUploadErrorContactList());
                    uploadLocalContactsListener.onSuccess(localCantactList,uploadedCantactList,uploadErrorCantactList);
                }
            } else {
                if (uploadLocalContactsListener != null) {
                    uploadLocalContactsListener.onError("upload erro! please upload again!");
                }
            }

        }

        @Override
        public void onLoaderReset(Loader<UploadLocalCantactsResult> loader) {

        }
    }

    /**
     * Reports accounts to getAccount's listener; a null or empty array becomes onError.
     */
    private class LocalAccountLoaderCallbacks implements LoaderManager.LoaderCallbacks<Account[]> {

        @Override
        public Loader<Account[]> onCreateLoader(int id, Bundle args) {
            return new LocalAccountLoader(mContext);
        }

        @Override
        public void onLoadFinished(Loader<Account[]> loader, Account[] data) {
            if (data != null && data.length > 0) {
                if (accountListener != null) {
                    accountListener.onSuccess(data);
                }
            } else {
                if (accountListener != null) {
                    accountListener.onError("error: no accounts founded!");
                }
            }

        }

        @Override
        public void onLoaderReset(Loader<Account[]> loader) {

        }
    }

    /**
     * Adds one card. ok comes from addVCard's return value, and a message is set only when the
     * call throws.
     */
    private static class AddVCardLoader extends AsyncTaskLoader<ChangeResult> {
        final Context context;
        final LoginCredentials credentials;
        final String fileName;
        final String content;
        final AccountInfo accountInfo;

        public AddVCardLoader(Context context, LoginCredentials credentials, String fileName, String content,AccountInfo accountInfo) {
            super(context);
            this.context = context;
            this.credentials = credentials;
            this.fileName = fileName;
            this.content = content;
            this.accountInfo = accountInfo;
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        public ChangeResult loadInBackground() {
            DavResourceFinder resourceFinder = new DavResourceFinder(context, credentials);
            ChangeResult changeResult = new ChangeResult();
            try {
                changeResult.setOk(resourceFinder.addVCard(fileName, content,accountInfo));
            } catch (Exception e) {
                changeResult.setOk(false);
                changeResult.setMsg(e.toString());
                e.printStackTrace();
            }
            return changeResult;
        }
    }

    private class AddVCardLoaderCallbacks implements LoaderManager.LoaderCallbacks<ChangeResult> {

        @Override
        public Loader<ChangeResult> onCreateLoader(int id, Bundle args) {
            return new AddVCardLoader(mContext, mLoginCredentials, mVCardFileName, mVCardContent,mAccountInfo);
        }

        @Override
        public void onLoadFinished(Loader<ChangeResult> loader, ChangeResult data) {
            if (changeVCardListenter != null) {
                changeVCardListenter.onVCardChangeResult(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<ChangeResult> loader) {

        }
    }


}
