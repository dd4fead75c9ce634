package com.jalnovia.android.setting;

/** Closes the notice to check the reset box first. */
class CloseDialogListener extends DismissListener {
	final ResetActivity owner;

	CloseDialogListener(ResetActivity owner) {
		this.owner = owner;
	}
}
