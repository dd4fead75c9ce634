package com.jalnovia.android.setting;

/** Closes the notice that the file is gone. */
class FileNotFoundListener extends DismissListener {
	final RingSettingActivity owner;

	FileNotFoundListener(RingSettingActivity owner) {
		this.owner = owner;
	}
}
