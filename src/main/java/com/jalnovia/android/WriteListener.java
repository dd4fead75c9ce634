package com.jalnovia.android;

import android.view.View;

/** Opens write a mail (grid position 0), behind the password when one is set. */
class WriteListener implements View.OnClickListener {
	final MainActivity main;

	WriteListener(MainActivity main) {
		this.main = main;
	}

	@Override
	public void onClick(View view) {
		GridItemClickListener.open(main, 0);
	}
}
