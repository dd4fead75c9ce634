/*
 * Dialog button that only dismisses the reset prompt through DismissListener.
 */
package com.jalnovia.android.setting;

/** Does not reset. */
class ResetCancelListener extends DismissListener {
	final ResetActivity owner;

	ResetCancelListener(ResetActivity owner) {
		this.owner = owner;
	}
}
