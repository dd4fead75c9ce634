/*
 * Confirm button for the long-press delete: it dismisses the dialog, deletes the group at the
 * stored position from the database, then removes that group from the in-memory list and refreshes
 * the adapter and the empty view.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.jalnovia.mail.business.data.db.GroupDB;

class GroupItemDeleteListener implements OnClickListener {
	final GroupItemLongClickListener outer;
	final int position;
	
	GroupItemDeleteListener(GroupItemLongClickListener outer, int position) {
		this.outer = outer;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The database delete must come before the list removal, because the group id is read from
		// the list at this position.
		GroupDB.getInstance().delete(outer.activity.groups.get(position).getGroupID());
		outer.activity.groups.remove(position);
		outer.activity.adapter.notifyDataSetChanged();
		outer.activity.updateEmptyView();
	}
}
