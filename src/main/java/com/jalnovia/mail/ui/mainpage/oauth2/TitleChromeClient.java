/*
 * Watches WebView page titles for the authorization code. When a title contains "Success code=" on
 * a page whose scheme and authority match the accounts address, it shows the covering layout and a
 * progress dialog. It then stores the code segment in the activity's currentUrl for the later
 * token task.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.core.util.DialogUtils;

class TitleChromeClient extends WebChromeClient {

		final Oauth2Activity activity;
		TitleChromeClient (Oauth2Activity activity) {
			this.activity = activity;
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// the authorization code is delivered in the page title
			if (title.contains("Success code=") && isGoogleAccountsPage(view.getUrl())) {
				activity.hideLayout.setVisibility(View.VISIBLE);
				activity.hideLayout.requestFocus();
				DialogUtils.showProgressDialog(activity);
				// The title "Success code=4/abc" splits into ["Success code", "4/abc"], so index 1
				// is the code; any text after a second '=' is dropped.
				String[] strCode = title.split("[=]");
				activity.currentUrl = strCode[1];
				System.out.println("devtrace Oauth2Activity onReceivedTitle "
						+ "strCode=" + activity.currentUrl);
			}
			System.out.println("devtrace Oauth2Activity onReceivedTitle" + "="
					+ title);
		}

		/**
		 * Compares only scheme and authority, case-insensitively, so any path on that host passes
		 * while a different port or subdomain fails.
		 */
		private static boolean isGoogleAccountsPage(String url) {
			if (url == null) {
				return false;
			}
			Uri uri = Uri.parse(url);
			Uri accounts = Uri.parse(ServerHosts.url("https://accounts.google.com/"));
			return accounts.getScheme().equalsIgnoreCase(uri.getScheme())
					&& accounts.getAuthority().equalsIgnoreCase(uri.getAuthority());
		}
	}
