/*
 * Receives the result of an account-status lookup for BackupAndRecoverActivity. On error it falls
 * back to logging in to the server, and on success it syncs contacts for the first account in the
 * returned array.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.accounts.Account;
import android.util.Log;

import com.jalnovia.acsdk.interfaces.OnGetAccountListener;

class AccountStatusListener implements OnGetAccountListener {
    final BackupAndRecoverActivity backupActivity;

    AccountStatusListener(BackupAndRecoverActivity activity) {
        backupActivity = activity;
    }

    @Override
    public void onError(String errorMsg) {
        Log.i("contactSDK", "getAccountStatusError:" + errorMsg);
        backupActivity.loginServer();
    }

    @Override
    public void onSuccess(Account[] accounts) {
        Log.i("contactSDK", "getAccountStatusSuccess:");
        backupActivity.syncAccountContacts(accounts[0]);
    }
}
