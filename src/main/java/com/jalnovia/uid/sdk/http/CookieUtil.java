/*
 * Copies every unexpired cookie from an Apache HttpClient cookie store into the WebView cookie
 * manager so that WebView requests carry the same session, then flushes through the legacy sync
 * manager.
 */
package com.jalnovia.uid.sdk.http;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class CookieUtil {

	@SuppressWarnings("deprecation")
	public static void syncCookies(Context ctx, CookieStore cookieStore) {
		CookieSyncManager syncManager = CookieSyncManager.createInstance(ctx);
		CookieManager cookieManager = CookieManager.getInstance();

		List<Cookie> cookies = cookieStore.getCookies();
		for (Cookie cookie : cookies) {
			// Expiry is checked against the current time for each cookie, and expired cookies are
			// skipped rather than removed from either store.
			if (!cookie.isExpired(new Date())) {
				cookieManager.setCookie(cookie.getDomain(), String.format("%s=%s;Path=%s", cookie.getName(),
						cookie.getValue(), cookie.getPath()));
			}
		}
		if (syncManager != null) {
			syncManager.sync();
		}
	}
}
