/*
 * Dialog button that dismisses the delete prompt through DismissListener, leaving the folder
 * untouched.
 */
package com.jalnovia.android.setting;

/** Keeps the folder. */
class DeleteFolderCancelListener extends DismissListener {
	final MyFolderActivity owner;

	DeleteFolderCancelListener(MyFolderActivity owner) {
		this.owner = owner;
	}
}
