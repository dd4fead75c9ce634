package com.jalnovia.acsdk.interfaces;

import com.jalnovia.acsdk.model.AccountInfo;

/** An account's services and address books as stored on this device. */
public interface OnReadAccountInfoListener {
    void onSuccess(AccountInfo accountInfo);

    void onError(String errorMsg);
}
