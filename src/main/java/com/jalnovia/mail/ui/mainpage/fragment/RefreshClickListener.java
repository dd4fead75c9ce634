/*
 * A click listener whose onSafeClick first calls the owner's continueToMain and then runs the
 * parent class's onSafeClick.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.view.View;

class RefreshClickListener extends com.jalnovia.mail.ui.mainpage.d.DebouncedClickListener {
	
	final LoginCheckFragment owner;
	
	RefreshClickListener(LoginCheckFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onSafeClick(View v) {
		owner.continueToMain();
		super.onSafeClick(v);
	}

}
