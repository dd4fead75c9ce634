/*
 * Content observer whose callbacks only log: one logs the self-change flag, the other the changed
 * URI.
 */
package com.jalnovia.mail.ui.contacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

/**
 * 
 * 联系人变化监听器<BR>
 * 监听系统联系人变化
 */
public class ContactChangeObserver extends ContentObserver {
	private SharedPreferences prefs;
	private Context context;
	private Handler handler;
	private String keyPrefix = "self_raw_contacts_";

	public ContactChangeObserver(Context context, Handler handler) {
		// Delegating passes the handler to ContentObserver, which posts callbacks on it.
		this(handler);

		this.handler = handler;
		this.context = context;
		this.prefs = this.context.getSharedPreferences("self_raw_contacts", Context.MODE_PRIVATE);

	}

	public ContactChangeObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean flag) {
		// 监听系统联系人变化
		super.onChange(flag);
		Log.e("ContactManager", "是否发生变化：" + flag);
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		Log.e("ContactManager", "变化的uri:" + uri);
	}

}
