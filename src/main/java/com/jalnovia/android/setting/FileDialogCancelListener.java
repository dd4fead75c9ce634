package com.jalnovia.android.setting;

/** Closes a ring file's menu. */
class FileDialogCancelListener extends DismissListener {
	final RingSettingActivity owner;

	FileDialogCancelListener(RingSettingActivity owner) {
		this.owner = owner;
	}
}
