package com.jalnovia.acsdk.interfaces;

import android.accounts.Account;

/** The cloud address book accounts on this device, or why there are none. */
public interface OnGetAccountListener {
    void onSuccess(Account[] accounts);

    void onError(String errorMsg);
}
