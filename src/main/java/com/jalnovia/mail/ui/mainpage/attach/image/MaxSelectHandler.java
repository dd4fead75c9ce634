/*
 * Handler that shows a toast about the nine-image limit when it receives message code 0; it
 * ignores other codes.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MaxSelectHandler extends Handler {
	final ImageChooserActivity activity;

	MaxSelectHandler(ImageChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Toast.makeText(activity, "最多选择9张图片", 400).show();
			break;

		}
	}

}
