package com.jalnovia.mail.ui.mainpage.fragment;

/**
 * On resume, reloads the contacts and binds them (24583) half a second later, once the tab shows.
 */
class DelayedReloadTask implements Runnable {
	final ContactPulseFragment fragment;

	DelayedReloadTask(ContactPulseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.uiHandler.sendEmptyMessageDelayed(24583, 500);
	}
}
