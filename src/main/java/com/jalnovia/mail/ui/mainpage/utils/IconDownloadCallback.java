/*
 * Receives the share-icon download result from NetworkManager.downloadFile and only logs it: the
 * exception on failure, or the success flag and status code otherwise.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import okhttp3.Request;

import android.util.Log;

/**
 * 分享图标下载回调
 */
final class IconDownloadCallback extends NetworkManager.ResponseCallback<String> {
	@Override
	public void onFailure(Request request, Exception e) {
		Log.i("", "-------分享下载失败-------" + e.toString());	
	}

	@Override
	public void onSuccess(String result, boolean successful, int code) {
		Log.i("devLaunchIcon", "-------isSuccessful-------" + successful + "  code:" + code);
	}
}
