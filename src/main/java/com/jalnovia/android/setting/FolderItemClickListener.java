/*
 * Opens MailboxActivity for the clicked folder, taking the Folder from the adapter by position.
 */
package com.jalnovia.android.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.android.mailbox.MailboxActivity;
import com.jalnovia.db.Folder;

/** Opens an own folder's mail list. */
class FolderItemClickListener implements AdapterView.OnItemClickListener {
	final MyFolderActivity activity;

	FolderItemClickListener(MyFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Folder folder = (Folder) activity.folderAdapter.getItem(position);
		// The extras carry type -1 and the folder's id and name; their keys have to stay as
		// MailboxActivity reads them.
		activity.startActivity(new Intent(activity, MailboxActivity.class)
				.putExtra("com.jalnovia.android.mailbox.MailBoxActivity_type", -1)
				.putExtra("com.jalnovia.android.mailbox.MailBoxActivity_myfolderid", folder.getId())
				.putExtra("com.jalnovia.android.mailbox.MailBoxActivity_myfoldername", folder.getName()));
	}
}
