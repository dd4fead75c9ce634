/*
 * A click listener that cancels the LayoutDialog it was constructed with whenever the bound view
 * is clicked.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.view.View;

import com.jalnovia.mail.ui.mainpage.view.LayoutDialog;

class DialogCancelListener implements View.OnClickListener {
	
	final LoginCheckFragment owner;
	final LayoutDialog dialog;
	
	DialogCancelListener(LoginCheckFragment owner, LayoutDialog dialog) {
		super();
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}

}
