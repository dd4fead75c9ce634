/*
 * Shows a web page in a full-screen WebView, picked by the integer extra "findPageUri" from the
 * starting intent. onCreate inflates the layout and passes the view and that number to
 * configureWebView. configureWebView attaches a FindWebViewClient, maps the number to an address,
 * starts the load and then sets script, storage, cache and zoom options. The back key walks the
 * WebView's own history before it leaves the activity.
 */
package com.jalnovia.mail.ui.mainpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServerHosts;

public class FindActivity extends Activity {

	private WebView webView;
	private static String lastUrl = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws when the
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_page_webview_activity);
		Context context = getApplicationContext();
		webView = (WebView)findViewById(R.id.find_page_webview);
		// The extra carries a page number, not an address; configureWebView turns it into one.
		int webViewUrl= getIntent().getExtras().getInt("findPageUri");
		configureWebView(context,webView,webViewUrl);
	}
	
	@SuppressLint("NewApi")
	private void configureWebView(Context context, WebView webView,
			int webViewUrl) {
		webView.setWebViewClient(new FindWebViewClient(this));
		String findUrl = null;
		// Only page number 2 is mapped, through ServerHosts.url applied to the literal; any other
		// number leaves findUrl null.
		switch (webViewUrl) {
		case 2:
			findUrl = ServerHosts.url("http://203.0.113.10:8085/wap/news/list.html?");
			break;

		default:
			break;
		}
		webView.loadUrl(findUrl);
		WebSettings webSettings = webView.getSettings();
		webSettings.setTextZoom(100);
		webSettings.setJavaScriptEnabled(true);// 支持js
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		// The app cache and the geolocation database both live in the app's cache directory.
		webSettings.setAppCachePath(context.getCacheDir().toString());
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setGeolocationDatabasePath(context.getCacheDir().getAbsolutePath());
		webSettings.setDatabaseEnabled(true);
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(true);
		// Pinch zoom stays available while the on-screen zoom buttons are hidden.
		webSettings.setDisplayZoomControls(false);
		webSettings.setAllowContentAccess(true);
		webSettings.setDefaultTextEncodingName("utf-8");

		webSettings.setUseWideViewPort(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has an earlier page, back returns to it and the key is consumed; only
		// on the first page does the default handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
