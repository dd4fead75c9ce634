/*
 * Dialog button whose click dismisses the new-folder dialog through the inherited DismissListener
 * behaviour.
 */
package com.jalnovia.android.setting;

/** Closes the new-folder dialog. */
class AddFolderCancelListener extends DismissListener {
	final MyFolderActivity owner;

	AddFolderCancelListener(MyFolderActivity owner) {
		this.owner = owner;
	}
}
