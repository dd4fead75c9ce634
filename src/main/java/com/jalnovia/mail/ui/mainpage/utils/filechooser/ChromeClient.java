package com.jalnovia.mail.ui.mainpage.utils.filechooser;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A chrome client that answers a page's file input by opening a file chooser through its screen
 * (request code 1); the screen receives the chosen file in its activity result and hands it to the page.
 */
public class ChromeClient extends WebChromeClient {

	/** The screen that starts the chooser and hands its result to the page's callback. */
	public interface ChromeCallback {
		void startActivityForResult(Intent intent, int requestCode);

		void setUploadCallback(ValueCallback<Uri> uploadCallback);
	}

	private final ChromeCallback callback;

	public ChromeClient(ChromeCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		callback.setUploadCallback(uri -> filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri }));
		callback.startActivityForResult(Intent.createChooser(intent, null), 1);
		return true;
	}
}
