/*
 * Dismisses the given sheet's dialog when the cancel view is clicked; build must already have
 * created that dialog.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final ActionSheet sheet;

	CancelClickListener(ActionSheet sheet) {
		this.sheet = sheet;
	}

	@Override
	public void onClick(View view) {
		sheet.dialog.dismiss();
	}
}
