package com.jalnovia.android;

import android.view.View;

/** Opens the drafts (grid position 4), behind the password when one is set. */
class DraftListener implements View.OnClickListener {
	final MainActivity main;

	DraftListener(MainActivity main) {
		this.main = main;
	}

	@Override
	public void onClick(View view) {
		GridItemClickListener.open(main, 4);
	}
}
