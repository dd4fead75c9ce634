package com.jalnovia.mail.ui.showmail;

import android.view.View;

class SimpleMailAdapter$21 implements android.view.View.OnClickListener
{

	SimpleMailAdapter$21(SimpleMailAdapter simplemailadapter) {
		adapter = simplemailadapter;
	}

	@Override
	public void onClick(View view) {
		// Closes the copy-contact dialog without action.
		adapter.dialog.dismiss();
	}

	final SimpleMailAdapter adapter;
}
