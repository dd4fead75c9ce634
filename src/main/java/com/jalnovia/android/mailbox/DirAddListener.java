/*
 * Creates the typed folder inside the directory shown in pathView, then reopens that directory so
 * the new folder is listed.
 */
package com.jalnovia.android.mailbox;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jalnovia.android.R;

import java.io.File;

/** Makes a folder of the typed name in the folder being browsed. */
class DirAddListener implements DialogInterface.OnClickListener {
	final AttachmentKeepActivity activity;

	DirAddListener(AttachmentKeepActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The name field is looked up in addDirView on each click and kept on the activity.
		activity.dirNameEdit = (EditText) activity.addDirView.findViewById(R.id.dirName);
		String dir = activity.pathView.getText().toString();
		// The name is trimmed first; mkdirs also creates any missing parent folders, and its
		// result is not read.
		new File(dir, activity.dirNameEdit.getText().toString().trim()).mkdirs();
		AttachmentKeepActivity.openDirectory(activity, dir);
	}
}
