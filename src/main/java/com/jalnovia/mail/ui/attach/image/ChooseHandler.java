package com.jalnovia.mail.ui.attach.image;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.android.R;
import com.jalnovia.mail.util.ToastUtil;

/**
 * Told by the picker's grid (what 0) that a tenth image was tapped: at most nine can be chosen.
 */
public class ChooseHandler extends Handler {
	private final ImageChooseActivity activity;

	public ChooseHandler(ImageChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			ToastUtil.show(activity, activity.getString(R.string.image_chooser_max_nine));
		}
	}
}
