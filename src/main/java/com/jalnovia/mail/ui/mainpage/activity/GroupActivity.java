/*
 * Shows the stored groups in a swipe-menu list under a custom action bar. The left image closes
 * the screen and the right image opens GroupSettingActivity to create a group. onCreate builds the
 * action bar, loads groups from GroupDB into the shared groups field, then wires the list, in that
 * order, because initViews calls updateEmptyView, which reads groups.size(). The adapter reads the
 * groups field on every call. Replacing that list and calling notifyDataSetChanged is how changes
 * made in child screens appear here.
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
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Group;
import com.jalnovia.mail.business.data.db.GroupDB;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.delete.CusSwipeRefreshLayout;
import com.swipelistview.SwipeMenuListView;

import java.util.ArrayList;

public class GroupActivity extends Activity implements View.OnClickListener {

	Context context;
	private ActionBar actionBar;
	private View actionBarView; // custom view of the action bar

	private ImageView leftButton; // back button
	private ImageView rightButton; // add group button
	private TextView titleView; // action bar title

	private SwipeMenuListView listView;
	private TextView emptyView;

	ArrayList<Group> groups;

	GroupAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contact_group);

		initActionBar();
		context = this;
		loadGroups();
		initViews();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 2 both reload the list, whatever the resultCode, so a cancelled
		// child screen also triggers a reload. The empty hint is not touched here; onResume, which
		// runs after this callback, refreshes it.
		switch (requestCode) {
		case 1:
		case 2:
			loadGroups();
			// loadGroups assigns a new list to the field, and the adapter reads the field rather
			// than a copy, so this notify makes it show the new rows.
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private void initViews() {

		listView = (SwipeMenuListView) findViewById(R.id.group_listview);
		emptyView = (TextView) findViewById(R.id.empty_list_view);

		CusSwipeRefreshLayout mPullRefresh = (CusSwipeRefreshLayout) findViewById(R.id.srlayout);

		// groups is already loaded at this point, so the empty hint matches the initial data
		// before the adapter is attached.
		updateEmptyView();

		GroupSwipeMenuCreator creator = new GroupSwipeMenuCreator(this);
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new GroupMenuItemClickListener(this));

		adapter = new GroupAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new GroupItemClickListener(this));

		listView.setOnItemLongClickListener(new GroupItemLongClickListener(this));

	}

	/**
	 * The hint is visible only when there are zero groups and hidden for one or more.
	 */
	final void updateEmptyView() {

		if (groups.size() < 1) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * A null result is replaced by an empty list, so size() and get() in the adapter and
	 * updateEmptyView never run on null.
	 */
	private void loadGroups() {
		groups = GroupDB.getInstance().getGroupList(false);

		if (null == groups) {
			groups = new ArrayList<Group>();

		}

	}

	/**
	 * Row adapter backed directly by the activity's groups field; positions are indexes into that
	 * list and item ids are group ids.
	 */
	class GroupAdapter extends BaseAdapter {

		private final int[] iconIds = { R.drawable.icon_group, R.drawable.icon_group_one, R.drawable.icon_group_two };

		private GroupAdapter() {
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
			ViewHolder holder;
			Group g = groups.get(position);
			if (null == convertView) {
				holder = new ViewHolder();
				LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflate.inflate(R.layout.contact_group_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.group_chk);
				holder.moreIcon = (ImageView) convertView.findViewById(R.id.mail_contact_more);
				holder.unreadView = (TextView) convertView.findViewById(R.id.contact_unread_message_size);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.moreIcon.setVisibility(View.VISIBLE);
			holder.unreadView.setVisibility(View.VISIBLE);

			// Appending "" turns the number into a string, so the CharSequence overload of setText
			// runs instead of the int overload, which would treat the size as a resource id; a
			// size of 5 shows "5".
			holder.unreadView.setText(g.getSize() + "");

			holder.nameView.setText(g.getTitle());

			return convertView;
		}

	}

	/** init ActionBar with customer view */
	@SuppressLint("NewApi")
	private void initActionBar() {
		actionBar = this.getActionBar();
		actionBar.setCustomView(R.layout.action_bar);

		actionBarView = actionBar.getCustomView();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		leftButton = (ImageView) actionBarView.findViewById(R.id.iv_left_button);
		leftButton.setOnClickListener(this);
		leftButton.setImageResource(com.jalnovia.task.R.drawable.setting_left_icon);

		rightButton = (ImageView) actionBarView.findViewById(R.id.iv_right_button);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		rightButton.setImageResource(R.drawable.group_top_add);

		titleView = (TextView) actionBarView.findViewById(R.id.tv_title);
		titleView.setText("\u7fa4\u7ec4");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_button:
			finish();
			break;
		case R.id.iv_right_button:
			// Passes the current group count and -1 as group_id; request code 1 makes
			// onActivityResult reload the list when this screen returns.
			Intent intent = new Intent(context, GroupSettingActivity.class);
			intent.putExtra("group_size", groups.size());
			intent.putExtra("group_id", -1);
			startActivityForResult(intent, 1);

			StatisticsHelper.recordSimpleEvent(context, "social_grouplist_create",
					"\u8109\u52a8\u65b0\u5efa\u7fa4\u7ec4\u9875");
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the empty hint each time the screen becomes visible, including after a reload
		// in onActivityResult.
		updateEmptyView();

		StatisticsHelper.switchPage(this, "social_group");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsHelper.initUserTracking(this, "social_group");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Holds the looked-up child views of one row so getView does not repeat findViewById for
	 * recycled rows.
	 */
	static class ViewHolder {
		ImageView checkIcon;
		ImageView moreIcon;
		TextView nameView;
		TextView unreadView;
	}
}
