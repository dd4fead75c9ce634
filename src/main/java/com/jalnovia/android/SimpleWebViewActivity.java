/*
 * Shows a web page in a WebView with JavaScript and built-in zoom, loading the address passed as
 * the "url" extra of the starting intent. Two buttons get listeners built with this activity, and
 * the back key walks the page history before closing the screen.
 */
package com.jalnovia.android;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.jalnovia.smsmail.mobile.service.BroadcastCloseActivity;

public class SimpleWebViewActivity extends BroadcastCloseActivity {
	WebView webView;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("coming soon webview");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simplewebview);
		webView = (WebView) findViewById(R.id.myWebView1);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new SimpleWebViewClient(this));
		
        webView.invokeZoomPicker();
        webView.getSettings().setBuiltInZoomControls(true);
        
        Bundle bundle=this.getIntent().getExtras();
		
        Button returnRootUrl=(Button)findViewById(R.id.backroot);
        returnRootUrl.setOnClickListener(new BackRootListener(this));
        
        Button returnPrivious=(Button)findViewById(R.id.backprivious);
        returnPrivious.setOnClickListener(new BackPreviousListener(this));
        
		// The starting intent must carry extras holding a "url" string for this load.
		webView.loadUrl(bundle.getString("url"));
	}
	

	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean handled=false;
		// Back is always consumed. It steps back one page while history exists and otherwise
		// finishes; with no webView it does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					this.finish();
				}
			}
			handled=true;
		} else {
			handled=super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	protected void onPause() {
		// Paired with enablePlatformNotifications in onResume, so notifications stay off only
		// while the screen is paused.
		WebView.disablePlatformNotifications();  
		super.onPause();     
	}

	protected void onResume() {
		WebView.enablePlatformNotifications();  
		super.onResume();		
	}
}
