package com.melletix.k9;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melletix.k9.mail.store.local.LocalStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The accounts, kept in a SharedPreferences file: "accountUuids" lists the saved accounts and
 * each account's settings stand under its uuid.
 */
public class Preferences {
    private static final String STORAGE = "k9_accounts";
    private static final String ACCOUNT_UUIDS = "accountUuids";

    private static Preferences sInstance;

    private final Context mContext;
    private final SharedPreferences mStorage;
    private Map<String, Account> mAccounts;

    private Preferences(Context context) {
        mContext = context.getApplicationContext();
        mStorage = mContext.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }

    /** The accounts of the application that the context belongs to. */
    public static synchronized Preferences getPreferences(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new Preferences(context);
        }
        return sInstance;
    }

    public SharedPreferences getPreferences() {
        return mStorage;
    }

    private synchronized Map<String, Account> accounts() {
        if (mAccounts == null) {
            mAccounts = new LinkedHashMap<String, Account>();
            for (String uuid : uuids()) {
                mAccounts.put(uuid, new Account(mContext, mStorage, uuid));
            }
        }
        return mAccounts;
    }

    private List<String> uuids() {
        List<String> uuids = new ArrayList<String>();
        String list = mStorage.getString(ACCOUNT_UUIDS, "");
        for (String uuid : list.split(",")) {
            if (uuid.length() > 0) {
                uuids.add(uuid);
            }
        }
        return uuids;
    }

    /** The saved accounts and those made by newAccount, in order of creation. */
    public synchronized List<Account> getAccounts() {
        return new ArrayList<Account>(accounts().values());
    }

    public synchronized Account getAccount(String uuid) {
        return accounts().get(uuid);
    }

    /** An account with default settings; it is saved by Account.save. */
    public synchronized Account newAccount() {
        Account account = new Account(mContext);
        accounts().put(account.getUuid(), account);
        return account;
    }

    /** Lists a saved account in the storage. */
    synchronized void listAccount(Account account) {
        accounts().put(account.getUuid(), account);
        List<String> uuids = uuids();
        if (!uuids.contains(account.getUuid())) {
            uuids.add(account.getUuid());
            mStorage.edit().putString(ACCOUNT_UUIDS, TextUtils.join(",", uuids)).commit();
        }
    }

    /** Removes the account, its settings and its local store. */
    public synchronized void deleteAccount(Account account) {
        accounts().remove(account.getUuid());
        List<String> uuids = uuids();
        uuids.remove(account.getUuid());
        SharedPreferences.Editor editor = mStorage.edit();
        editor.putString(ACCOUNT_UUIDS, TextUtils.join(",", uuids));
        for (String key : mStorage.getAll().keySet()) {
            if (key.startsWith(account.getUuid() + ".")) {
                editor.remove(key);
            }
        }
        editor.commit();
        LocalStore.delete(account, mContext);
    }

    /** Removes every account, as deleteAccount does. */
    public synchronized void clearAccounts() {
        for (Account account : getAccounts()) {
            deleteAccount(account);
        }
    }

    /** The account set as default, else the first, or null when there is none. */
    public synchronized Account getDefaultAccount() {
        Account chosen = accounts().get(mStorage.getString("defaultAccountUuid", ""));
        return chosen != null ? chosen : accounts().isEmpty() ? null : accounts().values().iterator().next();
    }

    public synchronized void setDefaultAccount(Account account) {
        mStorage.edit().putString("defaultAccountUuid", account.getUuid()).commit();
    }

    /** The accounts of a phone number (Account.getPhoneNumber). */
    public synchronized Account[] getAccounts(String mdn) {
        List<Account> found = new ArrayList<Account>();
        for (Account account : accounts().values()) {
            if (mdn != null && mdn.equals(account.getPhoneNumber())) {
                found.add(account);
            }
        }
        return found.toArray(new Account[found.size()]);
    }
}
