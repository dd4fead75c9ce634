/*
 * Dialog button that dismisses the rename prompt through DismissListener, storing nothing.
 */
package com.jalnovia.android.setting;

/** Keeps the folder's name. */
class RenameFolderCancelListener extends DismissListener {
	final MyFolderActivity owner;

	RenameFolderCancelListener(MyFolderActivity owner) {
		this.owner = owner;
	}
}
