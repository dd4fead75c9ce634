/*
 * Shows a web page on a screen with a title and a close button. onCreate loads the Intent's data
 * URI only when the action is ACTION_LOAD_URL and the scheme starts with http; otherwise the view
 * stays empty. LoadingWebViewClient shows a loading dialog while a page loads and cancels any page
 * with a certificate error. The client installed in onCreate has no dialog; setWebViewClient
 * replaces it with one bound to the activity's loading dialog.
 */
package com.jalnovia.uid.sdk.auth;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.jalnovia.uid.sdk.base.BaseActivity;
import com.jalnovia.uid.sdk.c.ResourceUtils;
import com.jalnovia.uid.sdk.d.LoadingDialog;

public class WebViewActivity extends BaseActivity {

	private static final String TAG = WebViewActivity.class.getSimpleName();
	/**
	 * Built from the simple class name, so the value is "WebViewActivity.ACTION_LOAD_URL"; senders
	 * should use this constant.
	 */
	public static final String ACTION_LOAD_URL = TAG + ".ACTION_LOAD_URL";

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtils.getLayout(this, "activity_webview"));

		((TextView)findViewById(ResourceUtils.getId(this, "titleTextView"))).setText("联通用户中心");
		((Button)findViewById(ResourceUtils.getId(this, "rightButton"))).setText("关闭");
		((Button)findViewById(ResourceUtils.getId(this, "rightButton"))).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// WebView
		webView = (WebView)findViewById(ResourceUtils.getId(this, "webView"));
		// JavaScript is enabled, and the JsBridge object is exposed to page scripts under the name
		// OUCWebView.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(false);
		// This client has no loading dialog, so load events are only logged until setWebViewClient
		// is called.
		webView.setWebViewClient(new LoadingWebViewClient());
		webView.addJavascriptInterface(new JsBridge(), "OUCWebView");
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVisibility(View.VISIBLE);

		// Load url
		String action = getIntent().getAction();
		Uri uri = getIntent().getData();
		// The startsWith check lets both http and https through; a null action or data leaves the
		// page blank.
		if (action != null && action.equals(ACTION_LOAD_URL) && uri != null && uri.getScheme() != null && uri.getScheme().startsWith("http")) {
			webView.loadUrl(uri.toString());
		}
	}

	/**
	 * Declares no methods, so scripts can call nothing on it.
	 */
	public class JsBridge {

	}

	/**
	 * Must be called after onCreate, since webView is assigned there.
	 */
	public void setWebViewClient(LoadingWebViewClient loadingWebViewClient) {
		loadingWebViewClient.setLoadingDialog(getLoadingDialog());
		webView.setWebViewClient(loadingWebViewClient);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	static public class LoadingWebViewClient extends WebViewClient {

		private LoadingDialog loadingDialog;

		public void setLoadingDialog(LoadingDialog loadingDialog) {
			this.loadingDialog = loadingDialog;
		}

		// 所有URL载入事件
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "shouldOverrideUrlLoading: " + url);
			// The default returns false, so the WebView loads every URL itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

		// HTTPS证书错误时，取消加载
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling stops the load instead of proceeding past the certificate error.
			handler.cancel();
		}

		// 请求失败事件
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.d(TAG, String.format("onReceivedError: errorCode = %d, description = %s, failingUrl = %s", errorCode, description, failingUrl));
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		// 开始加载事件
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG, "onPageStarted URL: " + url);
			// The dialog is optional; when it is null, page events are only logged.
			if (loadingDialog != null) {
				loadingDialog.show();
			}
			super.onPageStarted(view, url, favicon);
		}

		// 加载结束事件
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "onPageFinished URL: " + url);
			if (loadingDialog != null) {
				// Each finished page hides the dialog shown when that page started.
				loadingDialog.hide();
			}
			super.onPageFinished(view, url);
		}

	}

}
