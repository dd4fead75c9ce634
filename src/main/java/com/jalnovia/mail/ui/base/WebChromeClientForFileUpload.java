package com.jalnovia.mail.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Answers a page's file input: opens a file chooser for request code 1 on the activity and keeps
 * the page's callback, which the activity takes with getmUploadMsg() when the result comes.
 */
class WebChromeClientForFileUpload extends WebChromeClient {

	private final Activity activity;
	private ValueCallback<Uri> mUploadMsg;

	WebChromeClientForFileUpload(Activity activity, ValueCallback<Uri> uploadMsg) {
		this.activity = activity;
		this.mUploadMsg = uploadMsg;
	}

	/** The callback of the page's pending file input, or null. */
	ValueCallback<Uri> getmUploadMsg() {
		return mUploadMsg;
	}

	/** Older WebViews ask through this method. */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		mUploadMsg = uploadMsg;
		openChooser(acceptType);
	}

	@Override
	public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		mUploadMsg = new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri uri) {
				filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
			}
		};
		String[] types = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
		openChooser(types != null && types.length > 0 ? types[0] : null);
		return true;
	}

	private void openChooser(String acceptType) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
		activity.startActivityForResult(Intent.createChooser(intent, null), 1);
	}
}
