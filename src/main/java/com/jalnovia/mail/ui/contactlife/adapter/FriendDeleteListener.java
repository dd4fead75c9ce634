/*
 * Click handler for a friend row's delete badge. It clears the stored mark for that row's number,
 * removes the entry at the captured position from the adapter's list and redraws the list.
 */
package com.jalnovia.mail.ui.contactlife.adapter;

import android.view.View;

import com.jalnovia.mail.ui.contactlife.callphone.CallPhoneDao;

class FriendDeleteListener implements View.OnClickListener {

	final FriendListAdapter adapter;
	final int position;

	FriendDeleteListener(FriendListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.items != null && adapter.items.get(position) != null) {
			CallPhoneDao cpDao = new CallPhoneDao(adapter.context);
			String nameString = adapter.items.get(position).getName();
			String address = adapter.items.get(position).getNumber();
			// The stored mark is cleared before the entry leaves the list.
			cpDao.setMarked(adapter.items.get(position).getNumber(), false);		
			adapter.items.remove(adapter.items.get(position));
			adapter.notifyDataSetChanged();
		}
	}

}
