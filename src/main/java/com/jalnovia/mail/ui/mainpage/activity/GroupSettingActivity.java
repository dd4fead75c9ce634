/*
 * Shows one group's members and lets the user rename the group, change its members, write mail to
 * it or delete it. Without a group_id extra it runs in creation mode and opens the member picker
 * at once. loadGroupMembers fills the public static contacts list, which the adapter, saveGroup
 * and the write-mail check all read. Results for request code 1 either save the group through
 * GroupDB or delete it when no members remain. Results for request code 2 only change the
 * displayed name. The handler is registered with ActivityStateRegistry only between onResume and
 * onPause.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.Group;
import com.jalnovia.mail.business.data.Member;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.business.data.db.GroupDB;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.jalnovia.mail.ui.widget.ContactPictureLoader;
import com.melletix.k9.mail.Address;

import java.util.ArrayList;

public class GroupSettingActivity extends Activity implements View.OnClickListener {

	private Context context;

	private ActionBar actionBar;

	private View actionBarView;

	private ImageView rightButton;

	private ImageView leftButton;

	TextView titleView;

	private ArrayList<Member> memberList;

	/**
	 * -1 marks a group not yet in GroupDB; saveGroup replaces it with the id returned by insert.
	 */
	long groupId;

	private int groupSize;

	Group group;

	/**
	 * Static and shared: cleared on every load, then used as the row source and as the data that
	 * saveGroup persists.
	 */
	public static ArrayList<Contact> contacts = new ArrayList<Contact>();

	private ContactPictureLoader addressHelper;

	private ListView memberListView;

	private TextView groupNameView;

	private Button writeEmailButton;

	private Button updateMemberButton;

	private Button deleteButton;

	MemberListAdapter memberAdapter;
	
	/**
	 * Added to ActivityStateRegistry in onResume and removed in onPause.
	 */
	private Handler handler = new GroupSettingHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_group_setting);
		// setupActionBar must run before setupViews, which writes to titleView. context is set
		// before loadGroupMembers because creation mode builds an Intent with it.
		setupActionBar();
		context = this;
		loadGroupMembers();
		setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics are recorded only for existing groups, not in creation mode.
		if (groupId != -1){
			StatisticsHelper.switchPage(this, "social_group_detail");
		}
		ActivityStateRegistry.handlerRegistry.addHandler(handler);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (groupId != -1){
			StatisticsHelper.initUserTracking(this, "social_group_detail");
		}
		ActivityStateRegistry.handlerRegistry.removeHandler(handler);
	}

	private void loadGroupMembers() {
		Intent intent = getIntent();
		groupId = intent.getLongExtra("group_id", -1L);
		groupSize = intent.getIntExtra("group_size", 0);
		// Cleared so that members of a previously shown group never appear here.
		contacts.clear();
		// 不是创建新群组
		if (groupId != -1) {
			// An existing id must resolve to a group, since the result is used without a check.
			group = GroupDB.getInstance().getGroupById(groupId);
			memberList = group.getMemberList();
			if (memberList != null) {
				Contact temp = new Contact();
				for (int i = 0; i < memberList.size(); i++) {
					temp = ContactDB.getInstance().getContactById(
							memberList.get(i).getContactId());
					Contact temp1 = new Contact();
					temp1.setAbPersonID(temp.getAbPersonID());
					temp1.setContactID(temp.getContactID());
					temp1.setDeleteFlag(temp.getDeleteFlag());
					temp1.setFirstLetter(temp.getFirstLetter()); // 首字母
					temp1.setFirstSpell(temp.getFirstSpell());
					temp1.setFlag(temp.getFlag());
					temp1.setFullName(temp.getFullName());
					temp1.setOriginType(temp.getOriginType());
					temp1.setShowName(temp.getShowName());
					// As in the group picker, the address shown is the member's own address rather
					// than the contact's.
					temp1.setMainAccount(memberList.get(i).getAddress());
					contacts.add(temp1);
				}
			}
		} else {
			// Creation mode opens the member picker immediately with request code 1; its result is
			// handled in onActivityResult.
			Intent i = new Intent(context, GroupMemberSelectActivity.class);
			i.setAction("com.jalnovia.mail.action.GROUP_SETTING");
			startActivityForResult(i, 1);
		}
	}

	private void setupViews() {
		memberListView = (ListView) findViewById(R.id.group_member_listview);

		groupNameView = (TextView) findViewById(R.id.group_name);
		// Default name for a new group, e.g. a group_size of 2 gives "群组3". It is overwritten
		// below when an existing group was loaded.
		groupNameView.setText("群组" + (groupSize + 1));

		titleView.setText("群组" + (groupSize + 1));

		updateMemberButton = (Button) findViewById(R.id.group_update_memeber);
		writeEmailButton = (Button) findViewById(R.id.group_write_email);
		deleteButton = (Button) findViewById(R.id.group_delete);

		updateMemberButton.setOnClickListener(this);
		writeEmailButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		if (group != null) {
			// Title shows the stored name and member count, e.g. "Team 5人".
			titleView.setText(group.getTitle() + " " + group.getSize() + "人");
			groupNameView.setText(group.getTitle());
		}
		memberAdapter = new MemberListAdapter(context);
		memberListView.setAdapter(memberAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is member selection and 2 is the name edit. resultCode is not consulted.
		switch (requestCode) {
		case 1:
			// With members present, the list is refreshed and saved, then the group is re-read so
			// the title shows the stored size. With none, an existing group is deleted and the
			// screen closes; a new group is closed without ever being inserted.
			if (contacts.size() > 0) {
				memberAdapter.notifyDataSetChanged();
				saveGroup();
				group = GroupDB.getInstance().getGroupById(groupId);
				if (group != null) {
					titleView.setText(group.getTitle() + " " + group.getSize()
							+ "人");
				}
			} else {
				if (groupId != -1) {
					group = GroupDB.getInstance().getGroupById(groupId);
					GroupDB.getInstance().delete(groupId);
				}
				finish();
			}
			break;
		case 2:
			if (data != null) {
				// The new name is shown only; it reaches GroupDB when saveGroup next runs, since
				// saveGroup reads groupNameView.
				String groupName = data.getStringExtra("group_name");
				if (group != null) {
					titleView.setText(groupName + " " + group.getSize() + "人");
				} else {
					titleView.setText(groupName);
				}
				groupNameView.setText(groupName);
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void setupActionBar() {
		actionBar = this.getActionBar();
		actionBar.setCustomView(R.layout.action_bar_sure_text);
		actionBarView = actionBar.getCustomView();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		leftButton = (ImageView) actionBarView.findViewById(R.id.iv_left_button);
		leftButton.setOnClickListener(this);
		rightButton = (ImageView) actionBarView.findViewById(R.id.right_button);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.btn_my_edit);
		rightButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		titleView = (TextView) actionBarView.findViewById(R.id.tv_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消
		case R.id.iv_left_button:
			finish();
			break;
		// 编辑
		case R.id.right_button:
			Intent intent = new Intent(context, GroupNameEditActivity.class);
			intent.putExtra("group_id", groupId);
			intent.putExtra("name_type", 1);
			startActivityForResult(intent, 2);
			break;
		// 编辑成员
		case R.id.group_update_memeber:
			Intent i = new Intent(context, GroupMemberSelectActivity.class);
			i.setAction("com.jalnovia.mail.action.GROUP_SETTING");
			i.putExtra("group_id", groupId);
			startActivityForResult(i, 1);
			break;
		// 写邮件
		case R.id.group_write_email:
			// Mail can be written only when the group has members; otherwise a toast asks the user
			// to add some.
			if (contacts.size() > 0) {
				Log.d("xxx", "group_write_email");
				SendMailActivity.startWithGroup(context, groupId);
			} else {
				Toast.makeText(
						context,
						getString(R.string.contact_group_addmemeber_dialog),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.group_delete:
			// Deletion happens only through the confirm listener; the cancel listener handles
			// dismissal.
			DialogUtils.showConfirmDialog(
					context,
					getString(R.string.contact_group_delete_dialog),
					null,
					new GroupDeleteDialogListener(this),
					new CancelClickListener(this),
					getString(R.string.contact_group_delete_sure),
					getString(R.string.cancel),true);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a fresh Group titled from groupNameView and sized to contacts. A new group is
	 * inserted first so its returned id can be set on each inserted member. An existing group gets
	 * its id and full member list and is written in one update call.
	 */
	final void saveGroup() {
		Group group = new Group();
		ArrayList<Member> amembers = new ArrayList<Member>();
		group.setTitle(groupNameView.getText().toString());
		group.setSize(contacts.size());
		// 新增
		if (groupId == -1) {
			groupId = GroupDB.getInstance().insert(group);
			for (int i = 0; i < contacts.size(); i++) {
				Member m = new Member();
				m.setContactId(contacts.get(i).getContactID());
				m.setAddress(contacts.get(i).getMainAccount());
				m.setGroupId(groupId);
				GroupDB.getInstance().insertMember(m);
			}
		} else {
			group.setGroupID(groupId);
			for (int i = 0; i < contacts.size(); i++) {
				Member m = new Member();
				m.setContactId(contacts.get(i).getContactID());
				m.setGroupId(groupId);
				m.setAddress(contacts.get(i).getMainAccount());
				amembers.add(m);
			}
			group.setMemberList(amembers);
			GroupDB.getInstance().update(group);
		}
	}

	public class MemberListAdapter extends BaseAdapter {
		Context context;
		final GroupSettingActivity activity = GroupSettingActivity.this;

		public MemberListAdapter(Context context) {
			this.context = context;
			// Also creates the activity's picture loader, which getView needs, so the adapter must
			// be built before any row is drawn.
			addressHelper = new ContactPictureLoader(context, 0);
		}

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are just positions; the contacts have no separate row id here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new holder is filled on every call and never tagged, so findViewById runs for each
			// row even when the view is recycled.
			MemberViewHolder holder = new MemberViewHolder();
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.contact_group_member_item,
						null);
			}
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.member_item_lyt);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.member_select_chk);
			holder.nameView = (TextView) convertView.findViewById(R.id.member_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.member_addr);
			final Contact contact = contacts.get(position);
			String showName = contact.getShowName();

			holder.nameView.setText(showName);
			SharedPreferences preferences = WoMailApplication
					.getDefaultPreferences();
			String mainEmail = preferences.getString("contact_mainmail_"
					+ contact.getContactID(), "");
			if (TextUtils.isEmpty(mainEmail)) {
				mainEmail = contact.getMainAccount();
			}
			Address address = new Address(mainEmail, showName);
			// The contact picture is drawn onto the row's check box view.
			addressHelper.bindPicture(address, holder.checkBox);
			holder.addressView.setVisibility(View.VISIBLE);
			holder.addressView.setText(mainEmail);
			// Each bind attaches a fresh long-click listener carrying the current position, so
			// recycled rows act on the right member.
			holder.itemLayout.setOnLongClickListener(new MemberLongClickListener(this, position));
			return convertView;
		}
	}

	static class MemberViewHolder {
		LinearLayout itemLayout;
		CheckBox checkBox;
		TextView nameView;
		TextView addressView;
	}

}
