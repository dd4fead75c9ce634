/*
 * Item listener for a ring file's menu: item 0 opens the file through the ring screen, and any
 * other item stores the file's URI as the new-mail ring preference and shows its path.
 */
package com.jalnovia.android.setting;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

import java.io.File;

/** A ring file's menu: 0 opens the file, 1 makes it the new-mail ring. */
class FileActionListener implements DialogInterface.OnClickListener {
	final RingSettingActivity activity;
	final File file;

	FileActionListener(RingSettingActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			activity.openFile(file);
		} else {
			ServiceUtilApplication app = (ServiceUtilApplication) activity.getApplication();
			activity.ringType = Uri.fromFile(file).toString();
			app.saveStringPref(activity, app.ringSettingKey, activity.ringType);
			// cPath1View shows the plain path, not the URI.
			activity.cPath1View.setText(file.getPath());
			Toast.makeText(activity, "新邮件提示音设置成功", Toast.LENGTH_SHORT).show();
		}
	}
}
