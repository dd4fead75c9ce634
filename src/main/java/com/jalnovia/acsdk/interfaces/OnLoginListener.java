package com.jalnovia.acsdk.interfaces;

import android.accounts.Account;

/** The account made by a login to the cloud address book, or why the login failed. */
public interface OnLoginListener {
    void onSuccess(Account account);

    void onError(String errorMsg);
}
