/*
 * Shows the contacts that CallPhoneDao returns for flag true in a grid, with an extra sentinel
 * item at the end that switches delete marking through FriendItemClickListener. The grid is built
 * when the view is created, and every resume clears all marks so the grid reopens with delete mode
 * off.
 */
package com.jalnovia.mail.ui.contactlife.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.contactlife.adapter.FriendListAdapter;
import com.jalnovia.mail.ui.contactlife.callphone.CallPhoneDao;
import com.jalnovia.mail.ui.contactlife.bean.CallLogBean;

import java.util.List;

/**
 * 重置好友列表页面
 * 
 */
public class FriendListFragment extends Fragment {
	private View rootView;	//Fragment的View
	FriendListAdapter adapter;	//联系人列表的适配器
	List<CallLogBean> contacts; //通信录联系人列表
	private Context appContext;
	
	/**
	 * onCreateView
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appContext = getActivity().getApplicationContext();
		rootView = inflater.inflate(R.layout.friend_list_fragment, container,
				false);
		setupGrid();
		return rootView;
	}

	/**
	 * 初始化GridView
	 */
	void setupGrid() {
		CallPhoneDao dataLoader = new CallPhoneDao(getActivity());
		// If the loader returns null, the grid gets no adapter or listener, and onResume skips its
		// reset.
		contacts = dataLoader.getContactsByFlag(true);
		if (contacts != null) {
			GridView contactsGrid = (GridView) rootView
					.findViewById(R.id.gv_friend_list);
			contactsGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			CallLogBean deleteFlag = new CallLogBean();
			deleteFlag.setName("deleteFlag");
			deleteFlag.setDeleted(false);
			// Appended after loading so the sentinel is always the last position, which the click
			// listener relies on.
			contacts.add(deleteFlag);
			adapter = new FriendListAdapter(appContext, contacts);

			contactsGrid.setAdapter(adapter);
			contactsGrid.setOnItemClickListener(new FriendItemClickListener(this));
		}
	}

	/**
	 * onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(contacts!=null){
			// Clears the delete mark on every real contact on return. The last item, the sentinel,
			// is reset too, so delete mode is off.
			for (int i = 0; i < contacts.size(); i++) {
				contacts.get(i).setDeleted(false);
			}
			// adapter is set whenever contacts is non-null, because setupGrid assigns both in the
			// same branch.
			adapter.notifyDataSetChanged();
		}

	}

}
