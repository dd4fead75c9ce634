package com.jalnovia.mail.ui.mainpage.fragment;

/**
 * After a contact screen opened from the tab returns, reloads the contacts and binds them (24583).
 */
class ActivityResultTask implements Runnable {
	final ContactPulseFragment fragment;

	ActivityResultTask(ContactPulseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.uiHandler.sendEmptyMessage(24583);
	}
}
