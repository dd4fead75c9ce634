package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;
import android.view.View.OnLongClickListener;

/**
 * Defines a noop handler for long clicks.
 *
 * <p>
 * Returns true to denote that the long click was handled.
 */
class NoopLongClickListener implements OnLongClickListener {
	final LinkPushActivity activity;
	
	NoopLongClickListener(LinkPushActivity activity) {
		this.activity = activity;
	}

	/**
	 * Consuming the long press keeps the view's own long-press handling from running.
	 */
	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
