/*
 * Download callback for the launch image: it records the URL as stored only when the response
 * reports success, so a failed or unsuccessful download leaves the previous URL and a later check
 * downloads again.
 */
package com.jalnovia.mail.business.operation;

import okhttp3.Request;

import android.util.Log;

import com.jalnovia.mail.ui.mainpage.utils.NetworkManager;

class StartAnimationDownloadCallback extends NetworkManager.ResponseCallback<String> {

    final CheckStartAnimationBusinessOpt outer;
    final String url;

    StartAnimationDownloadCallback(CheckStartAnimationBusinessOpt owner, String url) {
        outer = owner;
        this.url = url;
    }

    @Override
    public void onFailure(Request request, Exception e) {
        Log.i("", "-------启动页下载失败-------" + e.toString());
    }

    @Override
    public void onSuccess(String responseString, boolean isSuccessful, int statusCode) {
        Log.i("devLaunchIcon", "-------isSuccessful-------" + isSuccessful + "  code:" + statusCode);
        if (isSuccessful) {
            CheckStartAnimationBusinessOpt.saveStoredUrl(url);
        }
    }

}
