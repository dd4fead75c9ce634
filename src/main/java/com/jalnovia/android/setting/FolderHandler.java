/*
 * Main-thread handler that drives the folder screen's load: message 1 shows a progress dialog, and
 * message 2 attaches the adapter, click listener and context menu to the list and dismisses the
 * dialog.
 */
package com.jalnovia.android.setting;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The folder list's loading: 1 shows the waiting dialog, 2 shows the loaded folders. */
class FolderHandler extends Handler {
	final MyFolderActivity activity;

	FolderHandler(MyFolderActivity activity) {
		// Bound to the main looper so the views and the dialog are touched on the UI thread,
		// whatever thread sends the messages.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.progressDialog = ProgressDialog.show(activity, "请稍候", "正在加载文件夹...");
		} else if (msg.what == 2) {
			activity.folderListView.setAdapter(activity.folderAdapter);
			activity.folderListView.setOnItemClickListener(activity.itemClickListener);
			activity.registerForContextMenu(activity.folderListView);
			// Covers a message 2 that arrives without an earlier 1, when no dialog was shown.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
		}
	}
}
