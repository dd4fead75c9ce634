/*
 * Dialog button handler that only dismisses the dialog; the activity it holds is not used.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final ImageChooserActivity activity;

	DialogDismissListener(ImageChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
