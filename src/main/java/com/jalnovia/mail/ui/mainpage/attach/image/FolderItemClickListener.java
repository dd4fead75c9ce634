/*
 * Handles a tap in the album list dialog. It marks the tapped row as selected, records its
 * position as the current album, switches the grid to that album and closes the dialog.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
	final ImageChooserActivity activity;
	final Dialog dialog;

	FolderItemClickListener(ImageChooserActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.bucketAdapter.setSelectedPosition(position);
		activity.selectedBucket = position;
		activity.switchBucket(position);
		dialog.dismiss();
	}
}
