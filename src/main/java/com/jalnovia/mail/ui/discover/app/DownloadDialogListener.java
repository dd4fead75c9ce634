/*
 * Handles the two buttons of the download dialog built by DownloadStartListener. The positive
 * button starts UpdateService with the URL as "path" and the guessed file name as "app_name",
 * using the owning listener's activity context. The negative button does nothing beyond the
 * dialog's own dismissal.
 */
package com.jalnovia.mail.ui.discover.app;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalnovia.mail.core.service.UpdateService;

class DownloadDialogListener implements DialogInterface.OnClickListener {

	private AppShowDetailActivity.DownloadStartListener owner;
	private String downloadUrl;
	private String fileName;

	public DownloadDialogListener(AppShowDetailActivity.DownloadStartListener owner,
			String url, String fileName) {
		this.owner = owner;
		this.downloadUrl = url;
		this.fileName = fileName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			Intent intent = new Intent();
			intent.setClass(owner.getContext(), UpdateService.class);
			intent.putExtra("path", downloadUrl);
			intent.putExtra("app_name", fileName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.getContext().startService(intent);
			break;
		case DialogInterface.BUTTON_NEGATIVE:

			break;
		}
	}

}
