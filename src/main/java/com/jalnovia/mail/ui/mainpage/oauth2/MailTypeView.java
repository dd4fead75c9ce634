/*
 * Provider tile that inflates list_item_account into itself and shows a provider icon. The
 * two-argument constructor, used when the tile comes from XML, reads the custom mailType and
 * mailBackground attributes from the app namespace.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnovia.android.R;

public class MailTypeView extends RelativeLayout {
	private int background;
	private String mailType;	
	private ImageView icon;
	public MailTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MailTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	public MailTypeView(Context context) {
		super(context);
		initAttributes(null);
	}

	@SuppressLint("NewApi")
	public void initAttributes(AttributeSet attrs) {
		View.inflate(getContext(), R.layout.list_item_account, this);
		icon = (ImageView)findViewById(R.id.iv_account);
		if(attrs!=null) {
			mailType = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "mailType");
			// Without a mailBackground attribute, the icon falls back to R.drawable.othermail.
			background = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "mailBackground", R.drawable.othermail);
			icon.setBackgroundResource(background);
		}
	}
	
	/**
	 * icon is assigned only in initAttributes, so that call must have run first.
	 */
	public void setBackground(int bg) {
		icon.setBackgroundResource(bg);
	}
	
	public void setItemText(String text) {
	}
}
