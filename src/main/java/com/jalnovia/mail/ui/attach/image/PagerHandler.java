package com.jalnovia.mail.ui.attach.image;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.android.R;
import com.jalnovia.mail.util.ToastUtil;

/**
 * The image pager's main-thread messages: UNREADABLE tells that a picture can't be shown.
 */
public class PagerHandler extends Handler {
	static final int UNREADABLE = 0;

	private final ImagePagerActivity activity;

	public PagerHandler(ImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == UNREADABLE) {
			ToastUtil.show(activity, activity.getString(R.string.image_pager_unreadable));
		}
	}
}
