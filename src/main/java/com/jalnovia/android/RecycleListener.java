package com.jalnovia.android;

import android.view.View;

/** Opens the junk mails (grid position 5), behind the password when one is set. */
class RecycleListener implements View.OnClickListener {
	final MainActivity main;

	RecycleListener(MainActivity main) {
		this.main = main;
	}

	@Override
	public void onClick(View view) {
		GridItemClickListener.open(main, 5);
	}
}
