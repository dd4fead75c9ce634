/*
 * Dialog button that trims the typed name and refuses an empty one with a toast; otherwise it
 * renames the given folder by id through the application's ConfigManager and reloads the folder
 * screen's list.
 */
package com.jalnovia.android.setting;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.jalnovia.db.ConfigManager;
import com.jalnovia.db.Folder;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/** Gives the folder the typed name. */
class RenameFolderConfirmListener implements DialogInterface.OnClickListener {
	final MyFolderActivity activity;
	final EditText name;
	final Folder folder;

	RenameFolderConfirmListener(MyFolderActivity activity, EditText name, Folder folder) {
		this.activity = activity;
		this.name = name;
		this.folder = folder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String newName = name.getText().toString().trim();
		// A name of only spaces trims to empty and is refused, so no folder gets a blank name.
		if (newName.length() == 0) {
			Toast.makeText(activity, "文件夹名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		ConfigManager store = ((ServiceUtilApplication) activity.getApplication()).getMdbHelper();
		store.renameFolder(folder.getId(), newName);
		// The store is closed before refreshFolders, so the list is rebuilt only after the rename
		// is written.
		store.close();
		activity.refreshFolders();
	}
}
