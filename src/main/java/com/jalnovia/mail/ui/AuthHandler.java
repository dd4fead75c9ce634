package com.jalnovia.mail.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.jalnovia.android.R;
import com.jalnovia.mail.util.DialogUtil;
import com.jalnovia.mail.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The legacy login screen's display: 1000 shows the launcher picture; after a failed login 1
 * closes the progress dialog, 2 tells of the failure and 3 shows the login form.
 */
public class AuthHandler extends Handler {
	private final LoginAcivity activity;

	public AuthHandler(LoginAcivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			if (!activity.imageLoader.isInited()) {
				activity.imageLoader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
			}
			activity.imageLoader.displayImage(activity.path, activity.mFirstLayout, activity.options);
			break;
		case 1:
			DialogUtil.dismiss();
			break;
		case 2:
			activity.loginIsSuccess = false;
			ToastUtil.show(activity, activity.getString(R.string.login_check_user_password_error));
			break;
		case 3:
			activity.mFlag = 2;
			activity.mFirstLayout.setVisibility(View.GONE);
			break;
		}
	}
}
