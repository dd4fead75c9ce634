/*
 * Toggles the checked state of the tapped group, then recounts how many members all checked groups
 * hold together and shows that total in the title.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.jalnovia.android.R;

class GroupSelectItemClickListener implements OnItemClickListener {
	final GroupSelectActivity activity;
	
	GroupSelectItemClickListener(GroupSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter is notified right after the toggle so the row's checkbox redraws before the
		// title is updated.
		if (activity.checkedStates.get(position)) {
			activity.checkedStates.put(position, false);
		} else {
			activity.checkedStates.put(position, true);
		}
		activity.adapter.notifyDataSetChanged();

		// The total is rebuilt from scratch on every tap and sums list sizes, so a member in two
		// checked groups counts twice; checked groups of 3 and 5 members show 8.
		int count = 0;
		for (int i = 0; i < activity.groups.size(); i++) {
			if (activity.checkedStates.get(i)) {
				count += activity.groups.get(i).getMemberList().size();
			}
		}
		activity.titleView.setText(activity.getString(
				R.string.contact_select, count));
	}
}
