package com.jalnovia.mail.ui.contactlife.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ranking list of the contact life page: a list with the ranking header above its rows.
 */
public class RefreshListView extends ListView {

	public RefreshListView(Context context) {
		super(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
