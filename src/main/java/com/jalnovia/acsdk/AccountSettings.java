package com.jalnovia.acsdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

/** The settings of one cloud address book account of this device. */
public class AccountSettings {

    static final String KEY_USERNAME = "user_name";

    final Context context;
    final Account account;

    public AccountSettings(Context context, Account account) throws InvalidAccountException {
        this.context = context;
        this.account = account;
        boolean found = false;
        for (Account a : AccountManager.get(context).getAccountsByType(account.type)) {
            found |= a.equals(account);
        }
        if (!found) {
            throw new InvalidAccountException("no such account: " + account.name);
        }
    }

    /** The user data of a new account. */
    public static Bundle initialUserData(String userName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_USERNAME, userName);
        return bundle;
    }

    public String userName() {
        return AccountManager.get(context).getUserData(account, KEY_USERNAME);
    }

    public String password() {
        return AccountManager.get(context).getPassword(account);
    }

    /** Syncs the authority every seconds seconds; a negative interval turns automatic sync off. */
    public void setSyncInterval(String authority, long seconds) {
        if (seconds < 0) {
            ContentResolver.setSyncAutomatically(account, authority, false);
        } else {
            ContentResolver.setSyncAutomatically(account, authority, true);
            ContentResolver.addPeriodicSync(account, authority, new Bundle(), seconds);
        }
    }
}
