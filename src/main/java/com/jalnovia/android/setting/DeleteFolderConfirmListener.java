/*
 * Dialog button that deletes the chosen folder by id through the application's ConfigManager,
 * closes the store, then has the folder screen reload its list.
 */
package com.jalnovia.android.setting;

import android.content.DialogInterface;

import com.jalnovia.db.ConfigManager;
import com.jalnovia.db.Folder;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/** Deletes the folder with its mails. */
class DeleteFolderConfirmListener implements DialogInterface.OnClickListener {
	final MyFolderActivity activity;
	final Folder folder;

	DeleteFolderConfirmListener(MyFolderActivity activity, Folder folder) {
		this.activity = activity;
		this.folder = folder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ConfigManager store = ((ServiceUtilApplication) activity.getApplication()).getMdbHelper();
		// The folder's id is cast to int for deleteFolder.
		store.deleteFolder((int) folder.getId());
		store.close();
		activity.refreshFolders();
	}
}
