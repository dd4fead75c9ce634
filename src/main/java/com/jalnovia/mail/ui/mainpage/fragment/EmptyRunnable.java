package com.jalnovia.mail.ui.mainpage.fragment;

/**
 * Does nothing when run; the missed-call list page asks for a callback when it closes.
 */
class EmptyRunnable implements Runnable {
	final ContactPulseFragment fragment;

	EmptyRunnable(ContactPulseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
	}
}
