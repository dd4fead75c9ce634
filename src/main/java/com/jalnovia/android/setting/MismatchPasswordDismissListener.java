package com.jalnovia.android.setting;

/** Closes the notice that the two passwords differ. */
class MismatchPasswordDismissListener extends DismissListener {
	final PasswordSecurityActivity owner;

	MismatchPasswordDismissListener(PasswordSecurityActivity owner) {
		this.owner = owner;
	}
}
