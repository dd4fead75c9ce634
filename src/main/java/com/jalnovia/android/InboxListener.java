package com.jalnovia.android;

import android.view.View;

/** Opens the inbox (grid position 1), behind the password when one is set. */
class InboxListener implements View.OnClickListener {
	final MainActivity main;

	InboxListener(MainActivity main) {
		this.main = main;
	}

	@Override
	public void onClick(View view) {
		GridItemClickListener.open(main, 1);
	}
}
