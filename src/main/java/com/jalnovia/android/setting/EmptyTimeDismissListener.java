package com.jalnovia.android.setting;

/** Closes the notice that a quiet time lacks its start or end. */
class EmptyTimeDismissListener extends DismissListener {
	final PromptActivity owner;

	EmptyTimeDismissListener(PromptActivity owner) {
		this.owner = owner;
	}
}
