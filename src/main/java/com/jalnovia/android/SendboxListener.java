package com.jalnovia.android;

import android.view.View;

/** Opens the sent mails (grid position 3), behind the password when one is set. */
class SendboxListener implements View.OnClickListener {
	final MainActivity main;

	SendboxListener(MainActivity main) {
		this.main = main;
	}

	@Override
	public void onClick(View view) {
		GridItemClickListener.open(main, 3);
	}
}
