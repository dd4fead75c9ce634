/*
 * Long-press handler for one row of the group member list. When its stored position still indexes
 * the shared static contacts list, it asks whether to remove that member, handing this object to
 * the confirm and cancel listeners so they can read the position and the adapter.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import static com.jalnovia.mail.ui.mainpage.activity.GroupSettingActivity.contacts;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.activity.GroupSettingActivity.MemberListAdapter;

class MemberLongClickListener implements OnLongClickListener {
	final MemberListAdapter holder;
	final int position;
	
	MemberLongClickListener(MemberListAdapter holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
        // ask whether to remove the member from the group
        if (position < contacts.size()) {
        	// The position is captured when this listener is built, so it points at the right
        	// contact only while the contacts list keeps the same order.
        	DialogUtils.showConfirmDialog(holder.context, holder.activity.getString(R.string.contact_member_delete_dialog),
        			null, new MemberRemoveConfirmListener(this),
        			new MemberCancelListener(this),
        			holder.activity.getString(R.string.contact_group_delete_sure),
        			holder.activity.getString(R.string.cancel), true);
        }
        // true means the event has been consumed already
        return true;
    }
}
