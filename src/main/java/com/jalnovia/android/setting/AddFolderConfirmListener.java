/*
 * Dialog button that reads the typed folder name, rejects a blank one with a toast, stores the
 * folder through the application's ConfigManager and then asks the folder screen to reload its
 * list.
 */
package com.jalnovia.android.setting;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.jalnovia.db.ConfigManager;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/** Adds an own folder of the typed name. */
class AddFolderConfirmListener implements DialogInterface.OnClickListener {
	final MyFolderActivity activity;
	final EditText name;

	AddFolderConfirmListener(MyFolderActivity activity, EditText name) {
		this.activity = activity;
		this.name = name;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String folder = name.getText().toString().trim();
		// The name is trimmed first, so a name of only spaces counts as empty and nothing is
		// stored.
		if (folder.length() == 0) {
			Toast.makeText(activity, "文件夹名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		ConfigManager store = ((ServiceUtilApplication) activity.getApplication()).getMdbHelper();
		store.addFolder(folder);
		// The store is closed right after the single write, and refreshFolders comes last so the
		// list is rebuilt after the folder is stored.
		store.close();
		activity.refreshFolders();
	}
}
