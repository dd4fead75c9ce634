package com.jalnovia.android.setting;

/** Closes the notice that no program opens the file. */
class OpenFailedListener extends DismissListener {
	final RingSettingActivity owner;

	OpenFailedListener(RingSettingActivity owner) {
		this.owner = owner;
	}
}
