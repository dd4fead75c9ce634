/*
 * Opens the settings screen for the tapped group, passing the total group count and the tapped
 * group's id as extras, and waits for a result under request code 1.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class GroupItemClickListener implements OnItemClickListener {
	final GroupActivity activity;
	
	GroupItemClickListener(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity.context, GroupSettingActivity.class);
        intent.putExtra("group_size", activity.groups.size());
        // The position is used directly as an index into groups, so the list's rows must line up
        // one-to-one with that list.
        intent.putExtra("group_id", activity.groups.get(position).getGroupID());
        // start activity for result
        activity.startActivityForResult(intent, 1);
    }
}
