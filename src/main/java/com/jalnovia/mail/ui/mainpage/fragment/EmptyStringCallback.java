/*
 * A string response callback that ignores both success and failure, for requests whose outcome
 * needs no handling.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import com.jalnovia.mail.ui.mainpage.utils.NetworkManager;

import okhttp3.Request;

final class EmptyStringCallback extends NetworkManager.ResponseCallback<String> {

    @Override
    public void onSuccess(String responseString, boolean isSuccess, int code) {
    }

    @Override
    public void onFailure(Request error, Exception e) {
    }

}
