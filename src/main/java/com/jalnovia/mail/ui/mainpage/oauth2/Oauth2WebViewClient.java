/*
 * Handles page events for the OAuth WebView of Oauth2Activity. HTTP auth challenges get the shared
 * proxy credentials only when the asking host equals the http.proxyHost system property. Every
 * navigation is reloaded in the same view after the WebView proxy is set again. When a page under
 * the approval URL finishes, this posts message 2 so that OauthHandler starts the token exchange.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jalnovia.mail.business.config.ServerHosts;

class Oauth2WebViewClient extends WebViewClient {

		final Oauth2Activity activity;
		Oauth2WebViewClient (Oauth2Activity activity) {
			this.activity  = activity;
		}
		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			System.out
					.println("devtrace Oauth2Activity webview onReceivedHttpAuthRequest==========");
			System.out
					.println("devtrace Oauth2Activity webview onReceivedHttpAuthRequest========="
							+ " host=" + host);

			// The credentials are the proxy's; any other host that asks gets none.
			if (host != null && host.equals(System.getProperty("http.proxyHost"))) {
				handler.proceed(NetworkUtils.DEFAULT_USERNAME,
						NetworkUtils.DEFAULT_PASSWORD);
			} else {
				handler.cancel();
			}

		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@SuppressLint("NewApi")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL itself and returning true keeps all navigation inside this WebView,
			// and the proxy is applied before each load.
			NetworkUtils.logDebug(true, "Oauth2Activity  test shouldOverrideUrlLoading url="
					+ url);

			NetworkUtils.setDefaultProxy(activity.webView);
			view.loadUrl(url);
			return true;

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			System.out.println("devtrace Oauth2Activity errorCode="
					+ errorCode + " description=" + description);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("WebView", "onPageFinished ");

			
			System.out.println("devtrace Oauth2Activity onPageFinished");
			System.out.println("devtrace Oauth2Activity url=" + url);

			// approval page reached: start exchanging the code for a token
			if (url != null && url.startsWith(ServerHosts.url("https://accounts.google.com/o/oauth2/approval?as="))) {
				Message msg = activity.handler.obtainMessage();
				msg.what = 2;
				activity.handler.sendMessage(msg);
			}
			// The toast appears after every finished page, not only after the approval page.
			Toast.makeText(activity, "网页加载完成", Toast.LENGTH_SHORT).show();
		}

	}
