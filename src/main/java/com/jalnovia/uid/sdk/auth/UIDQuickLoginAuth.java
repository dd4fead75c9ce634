/*
 * Scans a barcode and acts on its text. An authorize-login URL under the configured API base
 * starts the launcher flow, with AuthLoginActivity as the target and that URL as data. Any other
 * http(s) URL is shown in a confirmation dialog before it opens in WebViewActivity, and any other
 * text is shown in a toast. The context must be an Activity, because scan and the dialog action
 * cast it, and handleResult expects the scanner's result Intent.
 */
package com.jalnovia.uid.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalnovia.uid.sdk.barcode.CaptureActivity;
import com.jalnovia.uid.sdk.c.ApiConfig;
import com.jalnovia.uid.sdk.c.ToastUtils;
import com.jalnovia.uid.sdk.d.ConfirmDialog;

public class UIDQuickLoginAuth extends AuthLauncher {

	private static final String TAG = UIDQuickLoginAuth.class.getSimpleName();

	/**
	 * Matched only as a prefix: any URL that begins with this string, including extra path or
	 * query, counts as an auth login URL.
	 */
	private static final String AUTH_LOGIN_URL = ApiConfig.baseUrl + "/user/authLogin";

	Context activityContext;

	public UIDQuickLoginAuth(Context context, int requestCode) {
		super(context, AuthLoginActivity.class, null, null, null, requestCode);
		activityContext = context;
	}

	public void scan() {
		Intent contentIntent = new Intent("com.google.zxing.client.android.SCAN",
				null,
				activityContext,
				CaptureActivity.class);
		contentIntent.putExtra("RESULT_DISPLAY_DURATION_MS", 0L);
		((Activity)activityContext).startActivityForResult(contentIntent, getRequestCode());
	}

	/**
	 * resultCode is ignored; only the SCAN_RESULT extra decides what happens.
	 */
	public void handleResult(int resultCode, Intent data) {
		String result = null;

		if (data != null) {
        	result = data.getStringExtra("SCAN_RESULT");
        }
		if (result != null) {
			// http(s) URL: handle as auth URI, or confirm and open in web view
			if (isHttpUrl(result)) {
				if (!handleAuthUri(result)) {
					final String scanResult = result;
					ConfirmDialog confirmDialog = new ConfirmDialog(activityContext, "确定访问", result,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(WebViewActivity.ACTION_LOAD_URL, Uri.parse(scanResult), activityContext, WebViewActivity.class);
									((Activity)activityContext).startActivity(intent);
								}
							});
					confirmDialog.show();
				}
				return;
			}

			ToastUtils.show(activityContext, "未知数据", result);
		}
	}

	public boolean handleAuthUri(String uri) {
		if (isAuthLoginUrl(uri)) {
			// The URI is stored before authorize so that the launched activity receives it as
			// Intent data.
			setUri(Uri.parse(uri));
			authorize();
			return true;
		}
		return false;
	}

	protected static boolean isHttpUrl(String search) {
		return search.startsWith("http://") || search.startsWith("https://");
	}

	protected static boolean isAuthLoginUrl(String uri) {
		return uri.startsWith(AUTH_LOGIN_URL);
	}

}
