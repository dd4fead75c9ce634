/*
 * Handles taps on the group list's swipe menu. Its only handled item, index 0, asks for
 * confirmation and hands the row position to a delete listener.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DialogUtils;
import com.swipelistview.SwipeMenu;
import com.swipelistview.SwipeMenuListView.OnMenuItemClickListener;

/** Delete group listener. */
class GroupMenuItemClickListener implements OnMenuItemClickListener {
	final GroupActivity activity;
	
	GroupMenuItemClickListener(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(int position, final SwipeMenu menu, int index) {
		// Index 0 is the single delete item added by the swipe menu creator; any other index does
		// nothing.
		switch (index) {
		case 0:
			// delete
			if (position < activity.groups.size()) {
				// As with the long-press path, only positions below groups.size() get a prompt.
				DialogUtils.showConfirmDialog(activity.context,
						activity.getString(R.string.contact_group_delete_dialog),
						null, new GroupDeleteConfirmListener(this, position),
						new DismissDialogListener(this),
						activity.getString(R.string.contact_group_delete_sure),
						activity.getString(R.string.cancel), true);
			}
			break;
		}
		// The false return value goes back to the swipe list view, which decides what happens to
		// the open menu.
		return false;
	}
}
