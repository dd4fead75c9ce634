/*
 * Lists the stored groups with a check mark per row and, on confirm, fills SendMailActivity's
 * shared selectedContacts list with the members of every checked group, then finishes with
 * RESULT_OK. onCreate builds the action bar, loads the groups from GroupDB and marks every row
 * unchecked, then attaches GroupListAdapter. The adapter reads groups and checkedStates by the
 * same position index. Item clicks go to GroupSelectItemClickListener. Cancel finishes without
 * touching the shared list.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.Group;
import com.jalnovia.mail.business.data.Member;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.business.data.db.GroupDB;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupSelectActivity extends Activity implements View.OnClickListener{

	private Context context;
	
	private ActionBar actionBar;

	private View actionBarView;

	private TextView rightButton;

	private TextView leftButton;

	/**
	 * Row order source: an index here is both the adapter position and the key into checkedStates.
	 */
	ArrayList<Group> groups;
	
	TextView titleView;

	private ListView listView;
	
	/**
	 * Keyed by row index, not group id. Every index from 0 to groups.size()-1 must have an entry,
	 * because saveSelectedContacts and getView unbox the value directly.
	 */
	Map<Integer , Boolean> checkedStates;
	
	GroupListAdapter adapter;

	/**
	 * Shown in the title through the contact_select format string; it is 0 when the title is first
	 * set.
	 */
	private int selectedCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_group);
		// setupActionBar runs before loadGroups, so the title is formatted with the initial count.
		// setupListView runs last, so the adapter sees a non-null groups list.
		setupActionBar();
		context = this;
		loadGroups();
		setupListView();
	}

	private void setupListView() {
		listView = (ListView) findViewById(R.id.group_listview);
		adapter = new GroupListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new GroupSelectItemClickListener(this));
	}

	private void loadGroups() {
		// A null result becomes an empty list, so getCount and the save loop need no null checks.
		groups = GroupDB.getInstance().getGroupList(true);
		if (groups == null) {
			groups = new ArrayList<Group>();
		}
		initCheckedStates();
	}
	
	/**
	 * A HashMap with Integer keys is kept on purpose, hence the lint suppression.
	 */
	@SuppressLint("UseSparseArrays")
	private void initCheckedStates() {
		// The map is reused if it already exists. Indices 0..size-1 are reset to false, and any
		// higher keys from an earlier load stay as they were.
		if (checkedStates == null) {
			checkedStates = new HashMap<Integer, Boolean>();
		}
		for (int i = 0; i < groups.size(); i++) {
			checkedStates.put(i, false);
		}
	}

	@SuppressLint("NewApi")
	private void setupActionBar() {
		actionBar = this.getActionBar();
		actionBar.setCustomView(R.layout.action_bar_cancel_text);
		actionBarView = actionBar.getCustomView();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		leftButton = (TextView) actionBarView.findViewById(R.id.iv_left_button);
		leftButton.setOnClickListener(this);
		rightButton = (TextView) actionBarView
				.findViewById(R.id.iv_right_button);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		rightButton.setText(getString(R.string.sure));
		titleView = (TextView) actionBarView.findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.contact_select, selectedCount));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消
		case R.id.iv_left_button:
			finish();
			break;
		// 确定
		case R.id.iv_right_button:
			// Saving comes before setResult and finish, so the shared list is already filled when
			// the caller receives RESULT_OK.
			saveSelectedContacts();
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		default:
			break;
		}
	}
	
	public  void saveSelectedContacts(){
		// Cleared first, so a confirm replaces any earlier selection instead of merging with it. A
		// contact that belongs to two checked groups is added once for each group.
		SendMailActivity.selectedContacts.clear();
		for (int i = 0; i < groups.size(); i++) {
			if(checkedStates.get(i)){
				List<Member> memberList = groups.get(i).getMemberList();
				for (Iterator iterator = memberList.iterator(); iterator.hasNext();) {
					Member member = (Member) iterator.next();
					// Each member's contact id must resolve to a stored contact, since temp1 is
					// read without a check. Its fields are copied into a new Contact, so the
					// stored object is left unchanged.
					Contact temp1 = ContactDB.getInstance().getContactById(member.getContactId());
					Contact temp = new Contact();
					temp.setAbPersonID(temp1.getAbPersonID());
					temp.setContactID(temp1.getContactID());
					temp.setDeleteFlag(temp1.getDeleteFlag());
					temp.setFirstLetter(temp1.getFirstLetter()); //首字母
					temp.setFirstSpell(temp1.getFirstSpell());
					temp.setFlag(temp1.getFlag());
					temp.setFullName(temp1.getFullName());
					temp.setOriginType(temp1.getOriginType());
					temp.setShowName(temp1.getShowName());
					temp.setMainAccount(member.getAddress());
					SendMailActivity.selectedContacts.add(temp);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Positions map straight onto groups, and getItemId returns the group's database id rather
	 * than the position.
	 */
	class GroupListAdapter extends BaseAdapter {
		private final int[] icons = {R.drawable.icon_group, R.drawable.icon_group_one, R.drawable.icon_group_two};

		private GroupListAdapter() {
		}

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return groups.get(position).getGroupID();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Group group = groups.get(position);
			GroupViewHolder holder = null;
			// New rows are inflated once and their views are cached in a tagged holder. Recycled
			// rows reuse that holder, so selectImage is made visible only at inflation.
			if (convertView == null) {
				holder = new GroupViewHolder();
				LayoutInflater infalInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(
						R.layout.contact_group_item, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.group_name);
				holder.checkImage = (ImageView) convertView
						.findViewById(R.id.group_chk);
				holder.selectImage = (ImageView) convertView
						.findViewById(R.id.group_select);
				holder.selectImage.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			// Renders the title with the group's size, e.g. "Family (3)".
			holder.nameText.setText(group.getTitle() + " (" + group.getSize()
					+ ")");
			holder.checkImage
					.setBackgroundResource(getIconForTitle(group.getTitle()));
			// The check drawable follows the row's entry in checkedStates, so the click listener
			// must update the map and refresh the list for a change to show.
			if(checkedStates.get(position)){
				holder.selectImage.setBackgroundResource(R.drawable.contact_select_ckb_a);
			}else{
				holder.selectImage.setBackgroundResource(R.drawable.contact_select_ckb);
			}
			return convertView;
		}
		
		/**
		 * The same title always maps to the same of the three icons. For example, a hash of -7
		 * gives abs 7, and 7 % 3 = 1, which picks icon_group_one.
		 */
		private int getIconForTitle(String title) {
			int hash = title.hashCode();
			return icons[Math.abs(hash) % icons.length];
		}
	}

	/**
	 * Caches the three row views so recycled rows skip findViewById.
	 */
	static class GroupViewHolder {
		TextView nameText;
		ImageView checkImage;
		ImageView selectImage;
	}
}
