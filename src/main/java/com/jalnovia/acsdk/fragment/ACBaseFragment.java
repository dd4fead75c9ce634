/*
 * Drives a contacts-sync SDK from a fragment. It logs in to a DAV server, registers an Android
 * account for it, reads the stored service and collection data, and adds, deletes, queries and
 * uploads vCards. Each public entry method stores its listener and inputs in fields, then restarts
 * a loader on the host activity's LoaderManager; the callbacks read those fields when they build
 * the loader and report back through the stored listener. Login chains three loaders (server
 * discovery, account lookup, account-info reading), each started from the previous one's
 * onLoadFinished, and fills the static state later loaders depend on. Sync results arrive as an
 * action_sync_result broadcast.
 */
package com.jalnovia.acsdk.fragment;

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
import android.support.v4.app.Fragment;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Instances share the static account, DavResourceFinder and collection URL, so a login through one
 * instance changes what every other instance queries and uploads to.
 */
public class ACBaseFragment extends Fragment {
	/**
	 * Account type used when login builds the Account; createAccount and both account loaders use
	 * the same value as a literal, so a change here must be matched there.
	 */
	public static String ACCOUNT_TYPE = "com.jalnovia.acsdk";
    
    private final static int DEFAULT_SYNC_INTERVAL = 4*3600; // 4 hours
    private final static String
            KEY_CONFIG = "config";

    /**
     * Bundle key under which loginACServer hands the credentials to
     * LoginPrincipalLoaderCallbacks.onCreateLoader.
     */
    protected static final String
            ARG_LOGIN_CREDENTIALS = "credentials";

    /**
     * Loader IDs in the host activity's LoaderManager; restartLoader drops any loader already
     * under the same ID, so a second call of one kind replaces the first while different kinds run
     * side by side.
     */
    public static final int
            LOAD_GET_ACCOUNT_FROM_LOCAL = 10001,
            LOAD_LOGIN_PRINCIPAL = 10002,
            LOAD_LOGIN_ADDRESS_BOOKS = 10003,
            LOAD_GET_ACCOUNT_FROM_SERVER = 10004,
            LOAD_ADD_VCARD = 10005,
            LOAD_DELETE_VCARD = 10006,
            LOAD_QUERY_VCARD= 10007,
            LOAD_UPLOAD_ALL_LOCAL_VCARD = 10008,
            LOAD_GET_ACCOUNT_FROM_LOCAL_FOR_SYNC = 10009;

    /**
     * Static, so the static nested UploadLocalVCardLoader can read it; it holds whichever account
     * setAccount, syncContacts, readAccountInfo or the login chain stored last.
     */
    private  static Account mAccount;
    private  Context mContext;
    private LoaderManager mLoaderManager;
    private OnGetAccountListener accountListener;
    private OnQueryVCardListener queryVCardListener;
    private OnChangeVCardListenter changeVCardListenter;
    private OnReadAccountInfoListener readAccountInfoListener;
    OnSyncContactListener syncContactListener;
    private OnUploadLocalContactsListener uploadLocalContactsListener;
    /**
     * Credentials from the last loginACServer call on this instance; the query, delete and add
     * loaders reuse them, so a login must come first for those calls to carry credentials.
     */
    LoginCredentials mLoginCredentials;
    private  String mVCardFileName;
    private  String mVCardContent;
    /**
     * Written by ServerConfigurationLoader during login and read by UploadLocalVCardLoader, which
     * reaches the server only through it.
     */
    private static DavResourceFinder mDavResourceFinder;
    /**
     * Account info from the latest successful read; requestSync needs it for checkCollection, and
     * AddVCardLoader receives it.
     */
    AccountInfo mAccountInfo;

    /**
     * URL of the first CardDAV collection, in readCollections' order, found at the end of login;
     * the vCard and upload loaders address the server through it.
     */
    private static String mCollectionUrl;
    public Account getAccount() {
        return mAccount;
    }

    public void setAccount(Account account) {
        mAccount = account;
    }

    /**
     * Lists local accounts of this SDK's type. It also binds the fragment to the activity's
     * context and LoaderManager, which the vCard and upload methods need before they can run.
     */
    public void getAccount(Activity context, OnGetAccountListener onGetAccountListener){
        this.mContext = context;
        mLoaderManager = context.getLoaderManager();
        this.accountListener = onGetAccountListener;
        // restartLoader rather than initLoader, so each call builds a fresh loader that sees the
        // current context and listener.
        mLoaderManager.restartLoader(LOAD_GET_ACCOUNT_FROM_LOCAL, null, new LocalAccountLoaderCallbacks());

    }

	/**
	 * The file name and content go into fields because AddVCardLoaderCallbacks reads them only
	 * when restartLoader calls onCreateLoader, so they must be set before the restart.
	 */
	public void addACVCard(String fileName,String content, OnChangeVCardListenter onVCardChangeResult) {
        this.changeVCardListenter = onVCardChangeResult;
        this.mVCardFileName = fileName;
        this.mVCardContent = content;
        mLoaderManager.restartLoader(LOAD_ADD_VCARD, null, new AddVCardLoaderCallbacks());
	}

	/**
	 * Deletes the named vCard from mCollectionUrl; the outcome, success or not, arrives through
	 * onVCardChangeResult. Needs mLoaderManager from an earlier entry method.
	 */
	public void deleteACVCard(String fileName, OnChangeVCardListenter onVCardChangeResult) {
        this.changeVCardListenter = onVCardChangeResult;
        this.mVCardFileName = fileName;
        mLoaderManager.restartLoader(LOAD_DELETE_VCARD, null, new DeleteVCardLoaderCallbacks());
	}

	/**
	 * Fetches one vCard by file name; the listener gets the text, or null when the lookup threw or
	 * returned nothing.
	 */
	public void queryACVCardByName(String fileName, OnQueryVCardListener onQueryVCardListener) {
        this.queryVCardListener = onQueryVCardListener;
        this.mVCardFileName = fileName;
        mLoaderManager.restartLoader(LOAD_QUERY_VCARD, null, new QueryVCardLoaderCallbacks());
	}
	
	/**
	 * When account info is loaded, marks its first CardDAV collection for sync, then asks the
	 * platform for an immediate contacts sync. Without account info the request is still sent, but
	 * the collection flags stay as they were.
	 */
	public void requestSync(final Account account){
        if (mAccountInfo != null) {
            checkCollection();
        }
		final Bundle extras = new Bundle();
	    extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
	    extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		// Manual plus expedited makes the request run now regardless of backoff and the user's
		// auto-sync setting; the outcome comes later as the action_sync_result broadcast, not from
		// this call.
		ContentResolver.requestSync(account,ContactsContract.AUTHORITY, extras);

    }

    /**
     * Two steps: read the account's stored info, then on success request the sync. The sync
     * outcome reaches syncContactListener only through syncResultReceiver, so that receiver must
     * be registered; onError fires here only when reading fails.
     */
    public void syncContacts(final Activity activity, final Account account, OnSyncContactListener onSyncContactListener) {
        this.syncContactListener = onSyncContactListener;
        this.mAccount = account;
        this.mContext = activity;
        mLoaderManager = activity.getLoaderManager();
        // This anonymous listener replaces any readAccountInfoListener set by a direct
        // readAccountInfo call, since both use the one field.
        this.readAccountInfo(activity, account, new OnReadAccountInfoListener() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                mAccountInfo = accountInfo;
                requestSync(account);
            }

            @Override
            public void onError(String error) {
                if(syncContactListener != null){
                    syncContactListener.onError("readAccountInfo error");
                }
            }
        });
    }

    /**
     * Reads the account's services and collections from the local service database through
     * AccountInfoLoader; the listener gets onSuccess only when at least one CardDAV collection
     * exists.
     */
    public void readAccountInfo(Activity activity, Account account, OnReadAccountInfoListener onReadAccountInfoListener) {
        this.readAccountInfoListener = onReadAccountInfoListener;
        this.mAccount = account;
        this.mContext = activity;
        mLoaderManager = activity.getLoaderManager();
        mLoaderManager.restartLoader(LOAD_GET_ACCOUNT_FROM_LOCAL_FOR_SYNC, null, new AccountInfo4SyncLoaderCallbacks());
    }

    public void checkCollection(){//设置通讯录的sync标志
        //更新/设置通讯录的sync标志
    	CollectionInfo collectionInfo = mAccountInfo.carddav.collections.get(0);
        ServiceDB.OpenHelper serviceDB = new ServiceDB.OpenHelper(mContext);
        try {
            SQLiteDatabase db = serviceDB.getWritableDatabase();
            // Both updates share one transaction so they commit together: every collection of the
            // service is cleared, then the chosen one is set. Example: collections 3, 4 and 5 of
            // service 7, with 4 first, end with sync 0, 1, 0.
            db.beginTransactionNonExclusive();

            ContentValues values = new ContentValues(1);
            values.put("sync", 0);
            db.update("collections", values, "serviceID=?", new String[] { String.valueOf(collectionInfo.serviceID) });

            values = new ContentValues(1);
            values.put("sync", 1);
            db.update("collections", values, "_id=?", new String[] { String.valueOf(collectionInfo.id) });

            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            serviceDB.close();
        }
    }

    /**
     * Starts the login chain. The listener gets onSuccess with the account only after discovery,
     * account creation, account lookup and account-info reading all succeed, and onError from
     * whichever step fails first.
     */
    public void loginACServer(Activity context, String userName, String password, OnLoginListener onLoginListener) {
        this.loginListener = onLoginListener;
        this.mContext = context;
        mLoaderManager = context.getLoaderManager();
        Bundle bundle = new Bundle(1);
        // The base URI is what ServerHosts.url returns for the built-in address; the credentials
        // are kept in mLoginCredentials for the later vCard loaders as well as passed in the
        // bundle.
        mLoginCredentials = new LoginCredentials(URI.create(ServerHosts.url("http://203.0.113.10:10080/wodav/")), userName, password);
        bundle.putParcelable(ARG_LOGIN_CREDENTIALS, mLoginCredentials);
        mLoaderManager.restartLoader(LOAD_LOGIN_PRINCIPAL, bundle, new LoginPrincipalLoaderCallbacks());
    }
	
    /**
     * Registers the account with AccountManager, stores each discovered service in the service
     * database, asks DavService to refresh collections and sets which sync authorities the account
     * uses. It returns true whenever it reaches the end; exceptions other than
     * InvalidAccountException propagate.
     */
    protected boolean createAccount(String userName, DavResourceFinder.Configuration config) {
		Account account = new Account(userName, "com.jalnovia.acsdk");
        Bundle userData = AccountSettings.initialUserData(config.userName);
        AccountManager accountManager = AccountManager.get(mContext);
        // addAccountExplicitly returns false when the account already exists; the method then
        // carries on, so a repeat login reuses that account and still inserts service rows.
        if(!accountManager.addAccountExplicitly(account, config.password, userData)) {
            Log.d("addAccountExplicitly", "account has already exists!");
        }
        ServiceDB.OpenHelper serviceDB = new ServiceDB.OpenHelper(mContext);
        try {
            SQLiteDatabase db = serviceDB.getWritableDatabase();
            try {
                // If AccountSettings throws InvalidAccountException, everything up to the catch is
                // skipped, including the refresh requests and syncable flags, and the method still
                // returns true.
                AccountSettings settings = new AccountSettings(mContext, account);

                // One intent is reused; each startService call carries the ID of the service
                // inserted just before it.
                Intent refreshIntent = new Intent(mContext, DavService.class);
                refreshIntent.setAction("refreshCollections");

                // Contacts sync is switched on with the default interval only when CardDAV was
                // found; otherwise the account is marked not syncable for contacts.
                if (config.cardDAV != null) {
                    refreshIntent.putExtra("davServiceID", insertService(db, userName, "carddav", config.cardDAV));
                    mContext.startService(refreshIntent);

                    ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1);
                    settings.setSyncInterval(ContactsContract.AUTHORITY, (long) DEFAULT_SYNC_INTERVAL);
                } else
                    ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 0);

                if (config.calDAV != null) {
                    refreshIntent.putExtra("davServiceID", insertService(db, userName, "caldav", config.calDAV));
                    mContext.startService(refreshIntent);

                    ContentResolver.setIsSyncable(account, CalendarContract.AUTHORITY, 1);
                    settings.setSyncInterval(CalendarContract.AUTHORITY, (long) DEFAULT_SYNC_INTERVAL);

                    // enable task sync if possible
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // From Android M the task authority is made syncable in every case, with
                        // interval -1 when no task provider is available; before M it is made
                        // syncable only if a provider is present.
                        ContentResolver.setIsSyncable(account, TaskProvider.ProviderName.OpenTasks.authority, 1);
                        settings.setSyncInterval(TaskProvider.ProviderName.OpenTasks.authority,
                                !LocalTaskList.tasksProviderAvailable(mContext) ? -1L : (long) DEFAULT_SYNC_INTERVAL);
                    } else if (LocalTaskList.tasksProviderAvailable(mContext)) {
                        ContentResolver.setIsSyncable(account, TaskProvider.ProviderName.OpenTasks.authority, 1);
                        settings.setSyncInterval(TaskProvider.ProviderName.OpenTasks.authority, (long) DEFAULT_SYNC_INTERVAL);
                    } else
                        ContentResolver.setIsSyncable(account, TaskProvider.ProviderName.OpenTasks.authority, 0);

                } else {
                    ContentResolver.setIsSyncable(account, CalendarContract.AUTHORITY, 0);
                    ContentResolver.setIsSyncable(account, TaskProvider.ProviderName.OpenTasks.authority, 0);
                }
            } catch (InvalidAccountException e) {
            }
        } finally {
            if (serviceDB != null)
                serviceDB.close();
        }

        return true;
    }

    /**
     * Writes one services row and returns its row ID, then one homesets row per home set and one
     * collections row per collection, each tagged with that ID.
     */
    protected long insertService(@NonNull SQLiteDatabase db, @NonNull String accountName, @NonNull String service, @NonNull DavResourceFinder.Configuration.ServiceInfo info) {
        ContentValues values = new ContentValues();
        values.put("accountName", accountName);
        values.put("service", service);
        if (info.principal != null)
            values.put("principal", info.principal.toString());
        // On a unique-constraint clash the existing row is replaced rather than the insert
        // failing; the returned row ID ties the home sets and collections below to this service.
        long serviceID = db.insertWithOnConflict("services", null, values, SQLiteDatabase.CONFLICT_REPLACE);

        for (URI homeSet : info.homeSets) {
            // values is reused, so it is cleared first to drop the service columns.
            values.clear();
            values.put("serviceID", serviceID);
            values.put("url", homeSet.toString());
            db.insertWithOnConflict("homesets", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        // collection.toDB supplies the column values; only serviceID is added here.
        for (CollectionInfo collection : info.collections.values()) {
            ContentValues vals = collection.toDB();
            vals.put("serviceID", serviceID);
            db.insertWithOnConflict("collections", null, vals, SQLiteDatabase.CONFLICT_REPLACE);
        }

        return serviceID;
    }
    /**
     * Uploads every contact in mAccount's local address book to mCollectionUrl through
     * mDavResourceFinder, all set by the login chain. The listener gets the local, uploaded and
     * failed lists, or onError if the upload threw.
     */
    public void uploadLocalContacts(OnUploadLocalContactsListener onUploadLocalContactsResultListener){//上传所有联系人
        this.uploadLocalContactsListener = onUploadLocalContactsResultListener;
        mLoaderManager.restartLoader(LOAD_UPLOAD_ALL_LOCAL_VCARD, null, new UploadVCardLoaderCallbacks());
    }

    /**
     * Reports accounts of this SDK's type to accountListener; both a null and an empty array
     * become onError.
     */
    private class LocalAccountLoaderCallbacks implements LoaderManager.LoaderCallbacks<Account[]> {
            @Override
            public Loader<Account[]> onCreateLoader(int i, Bundle bundle) {
            	return new LocalAccountLoader(mContext);
             }

             @Override
             public void onLoadFinished(Loader<Account[]> loader, Account[] account) {
            	 if(account != null && account.length > 0 ){
                     if(accountListener != null){
                         accountListener.onSuccess(account);
                     }
            	 }else{
                     if(accountListener != null){
                         accountListener.onError("error: no accounts founded!");
                     }
                 }
             }

             @Override
             public void onLoaderReset(Loader<Account[]> loader) {

             }
         }
    /**
     * 获取本地帐号信息
     */
    private static class LocalAccountLoader extends AsyncTaskLoader<Account[]> implements OnAccountsUpdateListener {
    	/**
    	 * Cache from the last load; onStartLoading delivers it without reloading when it is
    	 * non-empty, so a restart of the same loader instance returns the accounts it already
    	 * found.
    	 */
    	Account[] accounts;
        private final AccountManager accountManager;

        public LocalAccountLoader(Context context) {
            super(context);
            accountManager = AccountManager.get(context);
        }

        @Override
        protected void onStartLoading() {
            if (accounts != null && accounts.length > 0)
                deliverResult(accounts);
            else
                forceLoad();
        }

        @Override
        protected void onStopLoading() {
            // Stopping cancels an in-flight load; the next start loads again unless accounts were
            // cached.
            cancelLoad();
        }

        @Override
        public void onAccountsUpdated(Account[] accounts) {
            forceLoad();
        }

        @Override
        @SuppressLint("MissingPermission")
        public Account[] loadInBackground() {
            // Runs off the main thread; the result also refreshes the cache.
            accounts = accountManager.getAccountsByType("com.jalnovia.acsdk");
            return accounts;
        }

    }

    /**
     * Same behaviour as LocalAccountLoader; this copy backs the account-lookup step of login.
     */
    private static class AccountLoader extends AsyncTaskLoader<Account[]> implements OnAccountsUpdateListener {
    	Account[] accounts;
        private final AccountManager accountManager;

        public AccountLoader(Context context) {
            super(context);
            accountManager = AccountManager.get(context);
        }

        @Override
        protected void onStartLoading() {
            if (accounts != null && accounts.length > 0)
                deliverResult(accounts);
            else
                forceLoad();
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        @Override
        public void onAccountsUpdated(Account[] accounts) {
            forceLoad();
        }

        @Override
        @SuppressLint("MissingPermission")
        public Account[] loadInBackground() {
            accounts = accountManager.getAccountsByType("com.jalnovia.acsdk");
            return accounts;
        }

    }
    /**
     * Accepts account info only when it has a CardDAV service with at least one collection, the
     * condition checkCollection relies on; anything else goes to onError.
     */
    private class AccountInfo4SyncLoaderCallbacks implements LoaderManager.LoaderCallbacks<AccountInfo> {
        @Override
        public Loader<AccountInfo> onCreateLoader(int i, Bundle bundle) {
        	return new AccountInfoLoader(mContext, mAccount);
        }

        @Override
        public void onLoadFinished(Loader<AccountInfo> loader, AccountInfo accountInfo) {
        	if(accountInfo != null&&accountInfo.carddav != null && accountInfo.carddav.collections != null && accountInfo.carddav.collections.size()>0){
                if(readAccountInfoListener != null){
                    readAccountInfoListener.onSuccess(accountInfo);
                }
        	}else {
                if(readAccountInfoListener != null){
                    readAccountInfoListener.onError("read AccountInfo error!");
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<AccountInfo> loader) {

        }
    }
    
    /**
     * Builds AccountInfo for one account from the service database. While started it stays bound
     * to DavService, reloads on every refresh-state change DavService reports, and so can deliver
     * several results in turn.
     */
    private static class AccountInfoLoader extends AsyncTaskLoader<AccountInfo> implements ServiceConnection, SyncStatusObserver, DavService.RefreshingStatusListener {

        private final Account account;
        AccountInfo accountInfo;
        private DavService.InfoBinder davService;
        private Object syncStatusListener;
        public AccountInfoLoader(Context context, Account account) {
            super(context);
            this.account = account;
        }

        /**
         * A cached result with CardDAV collections is delivered as is; otherwise loading waits for
         * the DavService binding, whose onServiceConnected triggers the first load.
         */
        @Override
        protected void onStartLoading() {
            if (accountInfo != null&&accountInfo.carddav != null && accountInfo.carddav.collections != null && accountInfo.carddav.collections.size()>0)
                deliverResult(accountInfo);
            else {
                // The status listener handle also records that binding happened; onStopLoading
                // checks it to decide whether to unbind.
                syncStatusListener = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, this);
                getContext().bindService(new Intent(getContext(), DavService.class), this, Context.BIND_AUTO_CREATE);
            }
        }

        @Override
        protected void onStopLoading() {
            if (davService != null)
                davService.removeRefreshingStatusListener(this);
            // Unbinding only when the handle is set pairs each unbind with the bind made in
            // onStartLoading, and clearing it prevents a second unbind.
            if (syncStatusListener != null) {
                getContext().unbindService(this);
                ContentResolver.removeStatusChangeListener(syncStatusListener);
                syncStatusListener = null;
                davService = null;
            }
            cancelLoad();
        }


        /**
         * The binder is kept before loading so loadInBackground can ask whether each service is
         * refreshing.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            davService = (DavService.InfoBinder)service;
            davService.addRefreshingStatusListener(this, false);
            forceLoad();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            davService = null;
        }

        @Override
        public void onStatusChanged(int i) {
        }

        /**
         * A refresh starting or ending on any service reloads, so the refreshing flags and
         * collections follow DavService's work.
         */
        @Override
        public void onDavRefreshStatusChanged(long serviceID, boolean refreshing) {
            forceLoad();
        }

        /**
         * Returns null when the account has no services rows; otherwise caches and returns info
         * with whichever of CardDAV and CalDAV were found. When several rows share a service type,
         * the later row overwrites the earlier one.
         */
        @Override
        public AccountInfo loadInBackground() {
            AccountInfo accountInfo = new AccountInfo();

            ServiceDB.OpenHelper dbHelper = new ServiceDB.OpenHelper(getContext());
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor c = db.query("services", new String[] { "_id", "service" }, "accountName=?", new String[] { account.name }, null, null, null);
                try {
                    if (!(c.getCount() == 0)) {
                        while (c.moveToNext()) {
                            long serviceID = c.getLong(0);
                            String service = c.getString(1);
                            if ("carddav".equals(service)) {
                                accountInfo.carddav = new ServiceInfo();
                                accountInfo.carddav.id = serviceID;
                                // Refreshing is true when DavService is refreshing this service or
                                // a contacts sync is active for the account.
                                accountInfo.carddav.refreshing = (davService != null &&davService.isRefreshing(serviceID)) || ContentResolver.isSyncActive(account, ContactsContract.AUTHORITY);
                                accountInfo.carddav.hasHomeSets = hasHomeSets(db, serviceID);
                                accountInfo.carddav.collections = readCollections(db, serviceID);
                            } else if ("caldav".equals(service)) {
                                accountInfo.caldav = new ServiceInfo();
                                accountInfo.caldav.id = serviceID;
                                // For CalDAV, an active calendar or task sync also counts as
                                // refreshing.
                                accountInfo.caldav.refreshing = (davService != null &&davService.isRefreshing(serviceID)) ||
                                        ContentResolver.isSyncActive(account, CalendarContract.AUTHORITY) ||
                                        ContentResolver.isSyncActive(account, TaskProvider.ProviderName.OpenTasks.authority);
                                accountInfo.caldav.hasHomeSets = hasHomeSets(db, serviceID);
                                accountInfo.caldav.collections = readCollections(db, serviceID);
                            }
                        }
                        // Stored in the field so onStartLoading can deliver it next time without
                        // loading again.
                        return this.accountInfo = accountInfo;
                    }
                } finally {
                    // The cursor and the helper are each closed in a finally, so both close on the
                    // null return too.
                    if (Collections.singletonList(c).get(0) != null)
                        c.close();
                }
            } finally {
                if (Collections.singletonList(dbHelper).get(0) != null)
                    dbHelper.close();
            }
            return null;
        }

        /**
         * True when at least one homesets row references the service.
         */
        private boolean hasHomeSets(@NonNull SQLiteDatabase db, long serviceID) {
            Cursor c = db.query("homesets", null, "serviceID=?", new String[] { String.valueOf(serviceID) }, null, null, null);
            try {
                return c.getCount() > 0;
            } finally {
                if (Collections.singletonList(c).get(0) != null)
                    c.close();
            }
        }

        private List<CollectionInfo> readCollections(@NonNull SQLiteDatabase db, long serviceID) {
            List<CollectionInfo> collections = new LinkedList<>();
            // Sorted with event-capable collections first, then by display name; callers take the
            // first CardDAV entry as the one to sync and upload to, so this order decides which
            // collection that is.
            Cursor cursor = db.query("collections", null, "serviceID=?", new String[] { String.valueOf(serviceID) }, null, null, "supportsVEVENT DESC,displayName");
            try {
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    collections.add(CollectionInfo.fromDB(values));
                }

                return collections;
            } finally {
                if (Collections.singletonList(cursor).get(0) != null)
                    cursor.close();
            }
        }
    }
    
    /**
     * Runs server discovery with the given credentials. The configuration is cached only when it
     * has CardDAV; the finder created is also stored in the static field for later uploads.
     */
    static class ServerConfigurationLoader extends AsyncTaskLoader<DavResourceFinder.Configuration> {
        final Context context;
        final LoginCredentials credentials;
        DavResourceFinder.Configuration configuration;
        public ServerConfigurationLoader(Context context, LoginCredentials credentials) {
            super(context);
            this.context = context;
            this.credentials = credentials;
        }

        @Override
        protected void onStartLoading() {
            if (configuration != null && configuration.cardDAV != null)
                deliverResult(configuration);
            else
                forceLoad();
        }

        @Override
        protected void onStopLoading() {
            super.onStopLoading();
            cancelLoad();
        }

        @Override
        public DavResourceFinder.Configuration loadInBackground() {
            // Replaces the shared finder on each discovery, so uploads use the credentials of the
            // latest login.
            mDavResourceFinder = new DavResourceFinder(context, credentials);
            configuration = mDavResourceFinder.findInitialConfiguration();
            return configuration;
        }
    }
    /**
     * Converts the three contact lists of a non-null result into serializable lists for the
     * listener; a null result, which the loader returns when the upload threw, becomes onError.
     */
    private class UploadVCardLoaderCallbacks implements LoaderManager.LoaderCallbacks<UploadLocalCantactsResult> {
            @Override
            public Loader<UploadLocalCantactsResult> onCreateLoader(int i, Bundle bundle) {
            	return new UploadLocalVCardLoader(mContext);
             }

            @Override
            public void onLoadFinished(Loader<UploadLocalCantactsResult> loader, UploadLocalCantactsResult result) {
            	if(result != null){
                    if(uploadLocalContactsListener != null){
                        uploadLocalContactsListener.onSuccess(FormatUtil.convertContactList2SerializableList(result.getLocalContactList()),
                        		FormatUtil.convertContactList2SerializableList(result.getUploadedContactList()),
                        		FormatUtil.convertContactList2SerializableList(result.getUploadErrorContactList()));
                    }
                }else{
                    if(uploadLocalContactsListener != null){
                        uploadLocalContactsListener.onError("upload erro! please upload again!");
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<UploadLocalCantactsResult> loader) {

            }
        }
	/**
	 * Static, so it reads the outer class's static mAccount, mDavResourceFinder and mCollectionUrl
	 * directly instead of taking them as arguments; a login must set all three first.
	 */
	private static class UploadLocalVCardLoader extends AsyncTaskLoader<UploadLocalCantactsResult> {
		final Context context;

		public UploadLocalVCardLoader(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void onStartLoading() {
			// Loads on every start; no result is cached.
			forceLoad();
		}

		@Override
		public UploadLocalCantactsResult loadInBackground() {
			UploadLocalCantactsResult result = null;
			try {
                ContentResolver resolver = context.getContentResolver();
                // The provider client is released in the inner finally whether or not the upload
                // succeeds.
                ContentProviderClient addressBooksClient = resolver.acquireContentProviderClient(ContactsContract.AUTHORITY);
                try {
                    LocalAddressBook addressBook1= new LocalAddressBook(mAccount,addressBooksClient);
                    // Any exception from building the address book, parsing the URL or uploading
                    // is caught below and leaves result null, which the callbacks report as
                    // onError.
                    result = mDavResourceFinder.uploadAllLocalContact(HttpUrl.parse(mCollectionUrl), addressBook1);
                } finally {
                    addressBooksClient.release();
                }

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

	}

	/**
	 * Handles the discovery result: a null configuration, or one with neither CardDAV nor CalDAV,
	 * ends the login with onError; otherwise the account is created and the account-lookup step
	 * starts.
	 */
	private class LoginPrincipalLoaderCallbacks implements LoaderManager.LoaderCallbacks<DavResourceFinder.Configuration> {
        @Override
        public Loader<DavResourceFinder.Configuration> onCreateLoader(int i, Bundle bundle) {
            // The credentials come from the bundle built in loginACServer, not from
            // mLoginCredentials.
            return new ServerConfigurationLoader(mContext, (LoginCredentials) bundle.getParcelable(ARG_LOGIN_CREDENTIALS));
        }

        @Override
        public void onLoadFinished(Loader<DavResourceFinder.Configuration> loader, DavResourceFinder.Configuration configuration) {
            if (configuration != null) {
                // Only both services missing is an error here; a CalDAV-only configuration passes,
                // then ends at the address-book check in AccountInfoLoaderCallbacks.
                if(configuration.calDAV == null&&configuration.cardDAV == null){
                    if(loginListener != null){
                        loginListener.onError("login error: data.cardDAV null!");
                    }
                    return;
                }
                // mAccount is set before the lookup step so that step can check the account was
                // really registered.
                if(createAccount(configuration.userName,configuration)){
                	mAccount = new Account(configuration.userName, ACCOUNT_TYPE);
                	mLoaderManager.restartLoader(LOAD_LOGIN_ADDRESS_BOOKS, null, new LoginAddressBooksLoaderCallbacks());
                }else{
                    if(loginListener != null){
                        loginListener.onError("login error: createAccount false!");
                    }
                }
            }else{
                if(loginListener != null){
                    loginListener.onError("login error: Configuration not founed!");
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<DavResourceFinder.Configuration> loader) {
        }
    }
	private class LoginAddressBooksLoaderCallbacks implements LoaderManager.LoaderCallbacks<Account[]> {
        @Override
        public Loader<Account[]> onCreateLoader(int i, Bundle bundle) {
        	return new AccountLoader(mContext);
         }

        @Override
        public void onLoadFinished(Loader<Account[]> loader, Account[] account) {
        	if(account != null && account.length > 0 ){
        		// Account equality is by name and type; if the just-created account is not listed,
        		// the first account of the type is used instead.
        		if (!Arrays.asList(account).contains(mAccount))
        			mAccount = account[0];
        		mLoaderManager.restartLoader(LOAD_GET_ACCOUNT_FROM_SERVER, null, new AccountInfoLoaderCallbacks());
        	}else if(loginListener != null){
                loginListener.onError("login error: no account found!");
            }
         }

        @Override
        public void onLoaderReset(Loader<Account[]> loader) {

        }
    }
	/**
	 * Final login step: with at least one CardDAV collection it records the first collection's URL
	 * and reports success, otherwise onError.
	 */
	private class AccountInfoLoaderCallbacks implements LoaderManager.LoaderCallbacks<AccountInfo> {
        @Override
        public Loader<AccountInfo> onCreateLoader(int i, Bundle bundle) {
        	return new AccountInfoLoader(mContext, mAccount);
        }

        @Override
        public void onLoadFinished(Loader<AccountInfo> loader, AccountInfo accountInfo) {
        	if(accountInfo != null&&accountInfo.carddav != null && accountInfo.carddav.collections != null && accountInfo.carddav.collections.size()>0){
                // An empty URL leaves the previous mCollectionUrl in place.
                if(!TextUtils.isEmpty(accountInfo.carddav.collections.get(0).url)){
                    mCollectionUrl = accountInfo.carddav.collections.get(0).url;
                }

            	// mAccountInfo is stored only when a login listener is set, so without one later
            	// add and sync calls see no account info from this login.
            	if(loginListener != null){
                    mAccountInfo = accountInfo;
            		loginListener.onSuccess(mAccount);
            	}

        	}else if(loginListener != null){
                loginListener.onError("login error: no address book found!");
            }
        }

        @Override
        public void onLoaderReset(Loader<AccountInfo> loader) {

        }
    }


    /**
     * Fetches one vCard from the collection with a finder built from the given credentials;
     * exceptions are printed and become a null result.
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
            DavResourceFinder davResourceFinder = new DavResourceFinder(context, credentials);
            String str = null;
            try {
                str = davResourceFinder.queryVCard(fileName, collectionUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The value is already a String, so this returns it unchanged, or null.
            return str!= null?str.toString():null;
        }
    }
    private class QueryVCardLoaderCallbacks implements LoaderManager.LoaderCallbacks<String> {
        @Override
        public Loader<String> onCreateLoader(int i, Bundle bundle) {
            // Reads file name, credentials and collection URL at creation time, so it uses the
            // values set just before restartLoader.
            return new QueryVCardLoader(mContext, mLoginCredentials, mVCardFileName, mCollectionUrl);
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String vCard) {
            if(queryVCardListener != null){
                queryVCardListener.onResult(vCard);
            }
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {
        }
    }

    /**
     * Deletes one vCard and always returns a ChangeResult: ok with a confirmation message, or not
     * ok with the exception text.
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
            forceLoad();
        }

        @Override
        public ChangeResult loadInBackground() {
            DavResourceFinder davResourceFinder = new DavResourceFinder(context, credentials);
            ChangeResult result = new ChangeResult();
            try {
                davResourceFinder.deleteVCard(fileName, collectionUrl);
                result.setMsg("delete "+fileName.toString()+" ok!");
                result.setOk(true);
            } catch (Exception e) {
            	result.setOk(false);
                result.setMsg(e.toString());
                e.printStackTrace();
            }

            return result;
        }
    }
    private class DeleteVCardLoaderCallbacks implements LoaderManager.LoaderCallbacks<ChangeResult> {
        @Override
        public Loader<ChangeResult> onCreateLoader(int i, Bundle bundle) {
            return new DeleteVCardLoader(mContext, mLoginCredentials, mVCardFileName, mCollectionUrl);
        }

        @Override
        public void onLoadFinished(Loader<ChangeResult> loader, ChangeResult result) {
            if(changeVCardListenter != null){
                changeVCardListenter.onVCardChangeResult(result);
            }
        }

        @Override
        public void onLoaderReset(Loader<ChangeResult> loader) {
        }
    }

	/**
	 * Uploads one vCard; ok is whatever addVCard returns, and the message is set only when an
	 * exception was caught.
	 */
	private static class AddVCardLoader extends AsyncTaskLoader<ChangeResult> {
        final Context context;
        final LoginCredentials credentials;
        final String fileName;
        final String content;
        final AccountInfo accountInfo;
        public AddVCardLoader(Context context, LoginCredentials credentials, String fileName, String content, AccountInfo accountInfo) {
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
            DavResourceFinder davResourceFinder = new DavResourceFinder(context, credentials);
            ChangeResult result = new ChangeResult();
            try {
                result.setOk(davResourceFinder.addVCard(fileName, content, accountInfo));
            } catch (Exception e) {
            	result.setOk(false);
                result.setMsg(e.toString());
                e.printStackTrace();
            }

            return result;
        }
    }
    private class AddVCardLoaderCallbacks implements LoaderManager.LoaderCallbacks<ChangeResult> {
        @Override
        public Loader<ChangeResult> onCreateLoader(int i, Bundle bundle) {
            // Passes mAccountInfo as it stands at creation, which stays null until a login or an
            // account-info read stores it.
            return new AddVCardLoader(mContext, mLoginCredentials, mVCardFileName, mVCardContent, mAccountInfo);
        }

        @Override
        public void onLoadFinished(Loader<ChangeResult> loader, ChangeResult result) {
            if(changeVCardListenter != null){
                changeVCardListenter.onVCardChangeResult(result);
            }
        }

        @Override
        public void onLoaderReset(Loader<ChangeResult> loader) {
        }
    }

	    /**
	     * Set by loginACServer and used by every step of the login chain to report the outcome.
	     */
	    private OnLoginListener loginListener;
    /** The context that onStart registered the sync result receiver with, if any. */
    private Context mReceiverContext;

    /**
     * Hands the three contact lists from a sync-result broadcast to syncContactListener; extras
     * missing from the intent arrive as null lists.
     */
    private BroadcastReceiver syncResultReceiver = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("action_sync_result")) {
                ArrayList< ContactInfo > addedList = (ArrayList< ContactInfo > ) intent.getSerializableExtra("added_list");
                ArrayList< ContactInfo > changedList = (ArrayList< ContactInfo > ) intent.getSerializableExtra("changed_list");
                ArrayList< ContactInfo > deletedList = (ArrayList< ContactInfo > ) intent.getSerializableExtra("deleted_list");
                if(syncContactListener != null){
                    syncContactListener.onSuccess(addedList,changedList,deletedList);
                }
            }
        }
    };
    /**
     * Registration needs a context stored by an earlier entry method such as getAccount or
     * syncContacts; before any has run, onStart registers nothing. The context used is remembered
     * so onStop unregisters from that same one.
     */
    @Override
        public void onStart() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_sync_result");
        if(mContext != null){
            mContext.registerReceiver(syncResultReceiver, intentFilter);
            mReceiverContext = mContext;
        }

        super.onStart();
    }

    /**
     * Unregisters only what onStart registered and clears the record, so a second stop does
     * nothing.
     */
    @Override
    public void onStop() {
        if(mReceiverContext != null){
            mReceiverContext.unregisterReceiver(syncResultReceiver);
            mReceiverContext = null;
        }

        super.onStop();
    }

    /**
     * Registers the same receiver on a caller-chosen context, separately from onStart; the caller
     * must pair it with unregisterSyncResultReceiver on that context.
     */
    public void registerSyncResultReceiver(Context context){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_sync_result");
        if(context != null){
            context.registerReceiver(syncResultReceiver, intentFilter);
        }
    }
    /**
     * Must get the context passed to registerSyncResultReceiver; unregisterReceiver throws when
     * the receiver is not registered there.
     */
    public void unregisterSyncResultReceiver(Context context){
        if(context != null){
            context.unregisterReceiver(syncResultReceiver);
        }
    }
}
