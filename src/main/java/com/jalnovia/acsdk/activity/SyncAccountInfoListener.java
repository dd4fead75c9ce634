/*
 * Continues the sync flow after the account-info read. On success it stores the loaded AccountInfo
 * on the activity and requests a contact sync; on failure it reports a fixed message to the sync
 * listener.
 */
package com.jalnovia.acsdk.activity;

import android.accounts.Account;

import com.jalnovia.acsdk.interfaces.OnReadAccountInfoListener;
import com.jalnovia.acsdk.model.AccountInfo;

class SyncAccountInfoListener implements OnReadAccountInfoListener {
    final ACBaseActivity activity;
    final Account account;

    SyncAccountInfoListener(ACBaseActivity activity, Account account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onError(String msg) {
        // The incoming msg is dropped.
        if (activity.syncContactListener != null) {
            activity.syncContactListener.onError("readAccountInfo error");
        }
    }

    @Override
    public void onSuccess(AccountInfo accountInfo) {
        // Stored before requestSync so that call sees account info and runs checkCollection first.
        activity.mAccountInfo = accountInfo;
        activity.requestSync(account);
    }
}
