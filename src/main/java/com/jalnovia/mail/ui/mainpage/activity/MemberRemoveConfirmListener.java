/*
 * Confirm button for removing a member: it drops the contact at the stored position from the
 * shared contacts list. It then either refreshes and saves the group or, when one member or none
 * remains, replaces this dialog with a prompt asking whether to delete the whole group.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import static com.jalnovia.mail.ui.mainpage.activity.GroupSettingActivity.contacts;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DialogUtils;

class MemberRemoveConfirmListener implements OnClickListener {
	final MemberLongClickListener outer;
	
	MemberRemoveConfirmListener(MemberLongClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// remove contact from group
		contacts.remove(outer.position);
		// With 3 members before removal, 2 remain, so the title ends in "2人" and the group is
		// saved; with 2 members, 1 remains and the delete prompt is shown instead, and saveGroup
		// is called only in this branch.
		if (contacts.size() > 1) {
			// The member adapter may be null, so the list is refreshed only when it exists.
			if (outer.holder.activity.memberAdapter != null) {
				outer.holder.activity.memberAdapter.notifyDataSetChanged();
			}
			// refresh view
			outer.holder.activity.titleView.setText(outer.holder.activity.group.getTitle() + " " + contacts.size() + "人");
			// save group
			outer.holder.activity.saveGroup();
			dialog.dismiss();
		} else {
			// ask whether to delete the group
			dialog.dismiss();
			// The first dialog is dismissed before this one is shown, so only the delete prompt
			// stays on screen.
			DialogUtils.showConfirmDialog(outer.holder.context, outer.holder.activity.getString(R.string.contact_group_nomemeber_delete_dialog),
			        null, new EmptyGroupDeleteListener(this), new CancelRemoveListener(this),
			        outer.holder.activity.getString(R.string.contact_group_delete_sure), outer.holder.activity.getString(R.string.cancel), true);
		}
	}
}
