/*
 * Makes a tap on the grid's last item, a sentinel bean named "deleteFlag", switch the delete mark
 * on every other contact on or off, then refreshes the adapter.
 */
package com.jalnovia.mail.ui.contactlife.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.mail.ui.contactlife.bean.CallLogBean;

/**
 * item的点击事件监听器
 */
class FriendItemClickListener implements AdapterView.OnItemClickListener  {
	final FriendListFragment fragment;

	FriendItemClickListener(FriendListFragment f) {
		fragment = f;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// At least one real contact must sit before the sentinel; taps on any other position do
		// nothing.
		if (fragment.contacts.size() > 1
				&& position == fragment.contacts.size() - 1) {
			CallLogBean bean=fragment.contacts.get(fragment.contacts.size() - 1);
			if (bean !=null && bean.getName().equals("deleteFlag")  ) {
				if (bean.isDeleted()) {
					for (int i = 0; i < fragment.contacts.size() - 1; i++) {
						fragment.contacts.get(i).setDeleted(false);
					}
				} else {
					for (int i = 0; i < fragment.contacts.size() - 1; i++) {
						fragment.contacts.get(i).setDeleted(true);
					}

				}
				fragment.adapter.notifyDataSetChanged();
				// The sentinel's own flag flips after the loop, so it records the current mode: a
				// tap while it is false marks all contacts, and the next tap clears them.
				bean.setDeleted(!bean.isDeleted());
			}		
		}
	}

}
