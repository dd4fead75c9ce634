package com.jalnovia.android.setting;

/** Closes the notice that the password is too short. */
class ShortPasswordDismissListener extends DismissListener {
	final PasswordSecurityActivity owner;

	ShortPasswordDismissListener(PasswordSecurityActivity owner) {
		this.owner = owner;
	}
}
