package com.jalnovia.android.contact;

/** Reads the phone's contacts with mail addresses off the screen's thread. */
class ContactQueryRunnable implements Runnable {
	final ContactListActivity activity;

	ContactQueryRunnable(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.lock.lock();
		try {
			activity.contactLoader.sendMessage(activity.contactLoader.obtainMessage(0, activity.queryEmails()));
		} finally {
			activity.lock.unlock();
		}
	}
}
