/*
 * Extends BridgeWebView with its own init settings and Back-key handling. init turns on
 * JavaScript, gives the view a white background and drawing cache, makes it focusable in touch
 * mode and turns off saving of view state. onKeyDown walks back through page history first.
 */
package com.jalnovia.mail.business.data.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;

import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.BridgeWebView;

public class DisCusWebView extends BridgeWebView {

	public DisCusWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DisCusWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisCusWebView(Context context) {
		super(context);
	}

	@SuppressLint({ "ResourceAsColor", "SetJavaScriptEnabled" })
	@Override
	public void init() {
		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);

		setDrawingCacheBackgroundColor(getResources().getColor(android.R.color.white));
		setFocusableInTouchMode(true);
		setFocusable(true);
		setAnimationCacheEnabled(false);
		setDrawingCacheEnabled(true);
		setBackgroundColor(getResources().getColor(android.R.color.white));

		setWillNotCacheDrawing(false);

		setAlwaysDrawnWithCacheEnabled(true);
		setScrollbarFadingEnabled(true);
		setSaveEnabled(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Returning true consumes Back. It goes to the parent view only when there is no earlier
		// page.
		if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
			goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
