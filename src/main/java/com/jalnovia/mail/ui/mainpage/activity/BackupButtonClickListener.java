package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Shows the progress dialog and starts either the contact upload (backup
 * state) or the contact restore, then dismisses the confirmation dialog.
 */
class BackupButtonClickListener implements OnClickListener {
	final BackupAndRecoverActivity activity;
	
	BackupButtonClickListener(BackupAndRecoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isBackup) {
			activity.progressDialog.setMessage("正在努力上传中...");
			activity.loginServer();
		} else {
			activity.progressDialog.setMessage("正在恢复通讯录...");
			activity.fetchAccount();
		}
		// The message is set before show() so the dialog opens with the right text. The
		// confirmation dialog closes only after the work has started.
		activity.progressDialog.show();
		activity.dialog.dismiss();
	}
};
