/*
 * Closes the file chooser: on any button click it cancels the dialog, then finishes the
 * OtherAttachmentChooserActivity passed in at construction.
 */
package com.jalnovia.mail.ui.mainpage.attach.file;

import android.content.DialogInterface;

/**
 * 文件选择 dialog 对确认按钮的点击事件监听类
 * 
 */
class ExitDialogListener implements DialogInterface.OnClickListener {
	final OtherAttachmentChooserActivity activity;

	ExitDialogListener(OtherAttachmentChooserActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.finish();
	}
}
