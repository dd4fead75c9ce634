/*
 * Builds the settings header in code as a vertical stack of two text views, a larger dark name
 * above a smaller grey signature, both filled through setUserInfo.
 */
package com.jalnovia.mail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The head of the legacy settings screen: the account's nickname and, under it, its signature.
 */
public class SettingView extends LinearLayout {
	private final TextView nameText;
	private final TextView signatureText;

	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		nameText = new TextView(context);
		// Text sizes here are in scaled pixels, so they follow the user's font size setting.
		nameText.setTextSize(18);
		nameText.setTextColor(0xff222222);
		signatureText = new TextView(context);
		signatureText.setTextSize(14);
		signatureText.setTextColor(0xff666666);
		addView(nameText);
		addView(signatureText);
	}

	/**
	 * Each call replaces both lines.
	 */
	public void setUserInfo(Context context, String name, String signature) {
		nameText.setText(name);
		signatureText.setText(signature);
	}
}
