/*
 * Runs the Google OAuth sign-in page inside a WebView. onCreate builds the action bar, applies a
 * proxy through NetworkUtils, enables JavaScript, loads the authorization URL from
 * GoogleOauthUrls, and attaches a title chrome client and an Oauth2WebViewClient. A GmailTokenTask
 * is built with the same WebView and the OauthHandler. The handler is registered on
 * ActivityStateRegistry.eventListeners only between onResume and onPause, and onStop drops the
 * proxy and the cookies.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

public class Oauth2Activity extends Activity implements View.OnClickListener {
	
	private static int sdkVersion = Build.VERSION.SDK_INT;
	
	public static boolean loaded=false;
	
	private ActionBar actionBar = null;
	
	private View actionBarView = null;
	
	public ImageView backButton = null;

	public TextView titleView = null;
	
	WebView webView;
	
	String oauthUrl = null;
	
	String authCode = null;
	
	public RelativeLayout hideLayout = null;
	
	public GmailTokenTask jsBridge = null;
	
	String currentUrl = "";
	
	public Handler handler = new OauthHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oauth2);
		initActionBar();
		webView = (WebView) findViewById(R.id.wv);
		hideLayout = (RelativeLayout)findViewById(R.id.rl_hide);
		jsBridge = new GmailTokenTask(webView, handler, Oauth2Activity.this);
        NetworkUtils.setDefaultProxy(webView);
		// JavaScript is turned on before the first loadUrl, so the sign-in page is loaded with it
		// enabled.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setFocusableInTouchMode(true);
		webView.setFocusable(true);
		
        NetworkUtils.logDebug(true, "Oauth2Activity  test GmailOauth2URL.getOauthURL()="+GoogleOauthUrls.getAuthUrl());
		webView.loadUrl(GoogleOauthUrls.getAuthUrl());
		TitleChromeClient titleChrome = new TitleChromeClient(Oauth2Activity.this);
		webView.setWebChromeClient(titleChrome);
		webView.setWebViewClient(new Oauth2WebViewClient(this));
	}
	
	@Override
	protected void onStop() {
		System.out.println("debug Oauth2Activity onStop!!!!!!");
        //clear proxy info
        NetworkUtils.clearProxy(webView);
		// CookieSyncManager.getInstance needs createInstance to have run first. Clearing both
		// session and persistent cookies means the next visit to the sign-in page starts with no
		// earlier Google login left over.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		CookieManager.getInstance().removeAllCookie();
		super.onStop();
	}

	@SuppressLint("NewApi")
	public void initActionBar(){
		actionBar = this.getActionBar();
		//设置标题栏显示View
		actionBar.setCustomView(R.layout.action_bar_oauth2);
		actionBarView = actionBar.getCustomView();
		actionBar.setDisplayShowCustomEnabled(true);
	    actionBar.setHomeButtonEnabled(false);
	    actionBar.setDisplayShowHomeEnabled(false);
	    actionBar.setDisplayShowTitleEnabled(false);
		backButton = (ImageView)actionBarView.findViewById(R.id.iv_back);
		titleView = (TextView)actionBarView.findViewById(R.id.tv_bar);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back drops the proxy and then hands off to NetworkUtils.startKeyEventThread; this method
		// never calls finish itself.
		case R.id.iv_back:
			System.out.println("debug Oauth2Activity iv_back onClick");
			NetworkUtils.clearProxy(webView);
			NetworkUtils.startKeyEventThread();
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("debug Oauth2Activity onPause");
		// Paired with the addListener call in onResume, so the handler receives registry events
		// only while the page is in front. Any page still loading is stopped too.
		ActivityStateRegistry.eventListeners.removeListener(handler);
		if(webView!=null)
		    webView.stopLoading();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("debug Oauth2Activity onResume");
		ActivityStateRegistry.eventListeners.addListener(handler);
	}

}
