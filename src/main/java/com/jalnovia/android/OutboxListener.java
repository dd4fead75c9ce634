package com.jalnovia.android;

import android.view.View;

/** Opens the outbox (grid position 2), behind the password when one is set. */
class OutboxListener implements View.OnClickListener {
	final MainActivity main;

	OutboxListener(MainActivity main) {
		this.main = main;
	}

	@Override
	public void onClick(View view) {
		GridItemClickListener.open(main, 2);
	}
}
