/*
 * Long-press handler for the group list that asks for confirmation before a group is deleted. The
 * confirm and cancel buttons get listeners that hold this object, and the confirm listener also
 * holds the pressed position.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DialogUtils;

/** Delete group item listener. */
class GroupItemLongClickListener implements OnItemLongClickListener {
	final GroupActivity activity;
	
	GroupItemLongClickListener(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the end of groups get no dialog; with 3 groups, positions 0 to 2
        // prompt and position 3 is ignored.
        if (position < activity.groups.size()) {
        	DialogUtils.showConfirmDialog(activity.context, activity.getString(R.string.contact_group_delete_dialog),
        			null, new GroupItemDeleteListener(this, position),
        			new DismissItemListener(this),
        			activity.getString(R.string.contact_group_delete_sure),
        			activity.getString(R.string.cancel), true);
        }
        // true means the event has been consumed already.
		return true;
    }
}
