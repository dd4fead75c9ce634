/*
 * Edits one name in a text field and returns it to the caller as the "group_name" extra. onCreate
 * builds the action bar before loadArguments, because loadArguments may change titleView, and
 * builds nameEdit before it, because loadArguments fills that field. A group_id other than -1
 * loads that group from GroupDB to prefill the field and to be updated on confirm. name_type 0
 * retitles the screen for a contact name and prefills it from the caller's group_name extra.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Group;
import com.jalnovia.mail.business.data.db.GroupDB;

import java.util.ArrayList;

public class GroupNameEditActivity extends Activity implements View.OnClickListener {

	private Context context;

	private ActionBar actionBar;
	private View actionBarView; // custom view of the action bar

	private ImageView leftButton; // back button
	private TextView rightButton; // confirm button
	private TextView titleView; // action bar title

	private EditText nameEdit; // name input

	private long groupId; // group id, -1 when none
	private int nameType; // 0: contact name, otherwise group name
	private String groupName; // name passed in by the caller

	private Group group;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_group_name);

		initActionBar();
		context = this;

		initViews();
		loadArguments();
	}

	private void initViews() {
		nameEdit = (EditText) findViewById(R.id.contact_group_name);

	}

	/** load arguments from intent */
	private void loadArguments() {
		Intent intent = getIntent();

		// Missing extras default to -1, meaning no stored group, and to 0.
		groupId = intent.getLongExtra("group_id", -1L);
		nameType = intent.getIntExtra("name_type", 0);

		if (groupId != -1L) {
			group = GroupDB.getInstance().getGroupById(groupId);
			nameEdit.setText(group.getTitle());
		}

		// When both a group and a caller name are present, the caller name is set last and so
		// replaces the group title in the field.
		if (nameType == 0) {
			groupName = intent.getStringExtra("group_name");
			if (groupName != null) {
				nameEdit.setText(groupName);
			}
			titleView.setText(getString(R.string.contact_name));
		}
		nameEdit.requestFocus();
	}

	/** init ActionBar with customer view */
	@SuppressLint("NewApi")
	private void initActionBar() {
		actionBar = this.getActionBar();
		actionBar.setCustomView(R.layout.action_bar_sure_text);

		actionBarView = actionBar.getCustomView();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		leftButton = (ImageView) actionBarView.findViewById(R.id.iv_left_button);
		leftButton.setOnClickListener(this);

		rightButton = (TextView) actionBarView.findViewById(R.id.iv_right_button);
		rightButton.setText(getString(R.string.sure));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		titleView = (TextView) actionBarView.findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.contact_group_name));

	}

	@Override
	public void onClick(View v) {
		// The trimmed text is read for every click, including back.
		String editContent = nameEdit.getEditableText().toString().trim();

		switch (v.getId()) {
		case R.id.iv_left_button:
			finish();
			break;
		case R.id.iv_right_button:
			if (!(editContent == null || editContent.trim().equals(""))) {

				// reject a name already used by another group
				ArrayList<Group> groupList = GroupDB.getInstance().getGroupList(false);
				if (groupList != null) {
					Boolean isSameName = false;
					for (Group group : groupList)
						if (editContent.equals(group.getTitle()) && group.getGroupID() != groupId) {
							isSameName = true;
							Toast.makeText(GroupNameEditActivity.this, getString(R.string.contact_group_same_name_toast),
									Toast.LENGTH_LONG).show();
							break;
						}
					if (isSameName)
						break;
				}

				// Only an existing group is written to GroupDB; with id -1 the name is only
				// returned to the caller.
				if (groupId != -1L) {
					group.setTitle(editContent);

					GroupDB.getInstance().update(group);
				}
				Intent intent = new Intent();
				intent.putExtra("group_name", editContent);
				setResult(RESULT_OK, intent);

				finish();
			} else {
				// An empty or blank name shows a toast chosen by nameType and keeps the screen
				// open.
				if (nameType == 0)
					Toast.makeText(GroupNameEditActivity.this, getString(R.string.contact_name_toast), Toast.LENGTH_LONG)
							.show();
				else
					Toast.makeText(GroupNameEditActivity.this, getString(R.string.contact_group_name_toast),
							Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
}
