/*
 * Lets the user tick contacts from a sorted, letter-indexed list in one of two modes chosen by the
 * intent action. The visitor-select mode returns the selected main email addresses as a result
 * extra. The group-setting mode writes the selected contacts into the static
 * GroupSettingActivity.contacts list. onCreate builds the action bar before initData, because
 * initData writes into countView. Selection lives in selectedMap, keyed by position in
 * sortedContacts, together with selectedCount; every toggle updates both and hands the map back to
 * the adapter. Positions must therefore stay stable after restoreSelection.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.mainpage.adapter.ContactAdapter;
import com.jalnovia.mail.ui.mainpage.view.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class GroupMemberSelectActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context context;

	private ActionBar actionBar;
	private View actionBarView; // custom view of the action bar

	private ImageView leftButton; // back button

	private TextView countView; // confirm button showing the selected count
	private TextView titleView; // action bar title

	protected ListView listView;
	private ContactAdapter adapter;

	private QuickAlphabeticBar alphabeticBar;

	/**
	 * Keys are section labels (a letter, "#", or the starred-section symbol) and values are the
	 * first list position in that section.
	 */
	private HashMap<String, Integer> letterIndexer; // first letter -> first list position
	private TextView fastPositionView;
	private Map<Integer, Boolean> selectedMap; // list position -> selected
	private int selectedCount = 0;
	private TextView emptyView;
	private String action; // action of the starting intent

	private String contactId;

	ArrayList<Contact> sortedContacts = new ArrayList<Contact>();
	ArrayList<Contact> starredContacts = new ArrayList<Contact>();
	ArrayList<Contact> contacts = new ArrayList<Contact>();

	ArrayList<Contact> normalContacts = new ArrayList<Contact>();

	/**
	 * Set here but not read by any code in this class.
	 */
	boolean hasPendingSelection = false;
	int pendingCount = 0;

	RelativeLayout navigationBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_select_list);

		context = this;
		action = getIntent().getAction();
		initActionBar();
		initData();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (action.equals("com.jalnovia.mail.action.VISTOR_SELECT")) {

			StatisticsHelper.switchPage(this, "pocket_task_select_vistor");
		} else if (action.equals("com.jalnovia.mail.action.GROUP_SETTING")) {
			StatisticsHelper.switchPage(this, "social_grouplist_create");
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (action.equals("com.jalnovia.mail.action.VISTOR_SELECT")) {

			StatisticsHelper.initUserTracking(this, "pocket_task_select_vistor");
		} else if (action.equals("com.jalnovia.mail.action.GROUP_SETTING")) {
			StatisticsHelper.initUserTracking(this, "social_grouplist_create");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (null != data) {
				contactId = data.getStringExtra("contact_id");
				for (int i = 0; i < sortedContacts.size(); i++)
					if (sortedContacts.get(i).getContactID() != null && sortedContacts.get(i).getContactID().equals(contactId)
							&& !selectedMap.get(i)) {
						selectedCount++;
						countView.setText(getString(R.string.file_chooser_num, selectedCount));
						selectedMap.put(i, true);

					}
				// Handing the map back to the adapter is what makes the rows redraw with the new
				// ticks.
				adapter.setSelectionMap(selectedMap);
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("UseSparseArrays")
	private void restoreSelection() {
		if (selectedMap == null)
			selectedMap = new HashMap<Integer, Boolean>();

		// start with nothing selected
		for (int i = 0; i < sortedContacts.size(); i++)
			selectedMap.put(i, false);

		Intent intent = getIntent();
		if ("com.jalnovia.mail.action.VISTOR_SELECT".equals(intent.getAction())) {
			ArrayList<String> emails = intent.getStringArrayListExtra("vistor_emails");

			if (emails != null) {
				for (int i = 0; i < sortedContacts.size(); i++) {
					Contact contact = sortedContacts.get(i);
					// A null contact is looked up as "", so it is selected only if the caller's
					// list holds an empty string.
					String emailStr = contact != null ? contact.getMainAccount() : "";

					if (emails.contains(emailStr)) {
						selectedCount++;
						selectedMap.put(i, true);
					}
				}
			}
		} else if ("com.jalnovia.mail.action.GROUP_SETTING".equals(intent.getAction())
				&& GroupSettingActivity.contacts != null && GroupSettingActivity.contacts.size() > 0) {
			// In group mode the count is taken from the size of the incoming static list, not from
			// the number of positions marked. Matching is by show name, so one name equal to
			// several sorted entries marks all of them.
			selectedCount = GroupSettingActivity.contacts.size();
			if (GroupSettingActivity.contacts.size() > 0) {
				for (int i = 0; i < GroupSettingActivity.contacts.size(); i++)
					for (int j = 0; j < sortedContacts.size(); j++) {
						if (GroupSettingActivity.contacts.get(i).getShowName().equals(sortedContacts.get(j).getShowName()))
							selectedMap.put(j, true);
					}

			}
		}
	}

	/** init ActionBar with customer view */
	@SuppressLint("NewApi")
	private void initActionBar() {
		// The title depends on whether the action is visitor select; any other action gets the
		// second title.
		String title = (getIntent().getAction().equals("com.jalnovia.mail.action.VISTOR_SELECT")) ? "\u53c2\u4e0e\u8005"
				: "\u7fa4\u6210\u5458";
		actionBar = this.getActionBar();
		actionBar.setCustomView(R.layout.action_bar_sure_text);

		actionBarView = actionBar.getCustomView();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		leftButton = (ImageView) actionBarView.findViewById(R.id.iv_left_button);
		leftButton.setOnClickListener(this);

		// The right-hand TextView is both the confirm button and the display of the selected
		// count.
		countView = (TextView) actionBarView.findViewById(R.id.iv_right_button);
		countView.setVisibility(View.VISIBLE);
		countView.setOnClickListener(this);

		titleView = (TextView) actionBarView.findViewById(R.id.tv_title);
		titleView.setText(title);
	}

	private void initData() {
		loadContacts();
		restoreSelection();
		// The count text is set only when something is already selected; otherwise the text from
		// the layout is kept.
		if (selectedCount > 0)
			countView.setText(getString(R.string.file_chooser_num, selectedCount));

		// Both flags are passed as false; the adapter receives the same sortedContacts list that
		// selection positions refer to.
		adapter = new ContactAdapter(context, sortedContacts, false, false);

		adapter.setSelectionMap(selectedMap);

	}

	private void initViews() {

		listView = (ListView) findViewById(R.id.mail_contacts_show_lv);

		emptyView = (TextView) findViewById(R.id.empty_list_view);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		fastPositionView = (TextView) findViewById(R.id.fast_position);

		listView.setAdapter(adapter);

		alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
		initAlphabeticBar(emptyView);

		// search bar
		navigationBar = (RelativeLayout) findViewById(R.id.navigation_bar_rly);
		navigationBar.setVisibility(View.VISIBLE);
		navigationBar.setOnClickListener(this);

		listView.setOnScrollListener(new MemberListScrollListener(this));

	}

	private void initAlphabeticBar(TextView emptyView) {
		alphabeticBar.setHintView(emptyView);

		alphabeticBar.setListView(listView);
		letterIndexer = buildLetterIndex(sortedContacts);
		alphabeticBar.setAlphaIndexer(letterIndexer);

		// Integer maths multiplies before dividing, so a 1920 px screen gives 1920 * 78 / 100 =
		// 1497 px.
		alphabeticBar.setHight(ScreenUtil.getScreenHeight(context) * 78 / 100);
		alphabeticBar.setVisibility(View.VISIBLE);
	}

	private void loadContacts() {
		contacts = ContactDB.getInstance().getContactList(false);

		if (contacts != null && contacts.size() > 0) {

			sortContacts(contacts);

			for (Contact contact : contacts) {

				if (contact.getFlag() == 1) {
					if (contact.getMainAccount().contains(",")) {

						String mail = WoMailApplication.getDefaultPreferences().getString("contact_mainmail_" + contact.getContactID(),
								"");

						if (!TextUtils.isEmpty(mail)) {
							contact.setMainAccount(mail);
							starredContacts.add(contact);
						} else {

							contact.setMainAccount(contact.getMainAccount().split(",")[0]);
							starredContacts.add(contact);
							WoMailApplication.getDefaultPreferences().edit().putString("contact_mainmail_" + contact.getContactID(), contact.getMainAccount().split(",")[0]).commit();
						}
					} else {
						starredContacts.add(contact);
					}
				} else {

					if (contact.getMainAccount().contains(",")) {

						String mail = WoMailApplication.getDefaultPreferences().getString("contact_mainmail_" + contact.getContactID(),
								"");
						if (!TextUtils.isEmpty(mail)) {
							contact.setMainAccount(mail);
							normalContacts.add(contact);
						} else {
							contact.setMainAccount(contact.getMainAccount().split(",")[0]);
							normalContacts.add(contact);
							WoMailApplication.getDefaultPreferences().edit().putString("contact_mainmail_" + contact.getContactID(), contact.getMainAccount().split(",")[0]).commit();
						}

					} else {
						normalContacts.add(contact);
					}

				}
			}

			// Stored in a static field so buildLetterIndex can treat the first this-many positions
			// as the starred section.
			Contact.LabelContactSize = starredContacts.size();

			// Starred contacts come first, which is the layout buildLetterIndex and the static
			// starred count assume.
			sortedContacts.clear();
			sortedContacts.addAll(starredContacts);
			sortedContacts.addAll(normalContacts);

		}
	}

	/**
	 * Sorts the contacts.
	 * 
	 * @param contacts
	 */
	private void sortContacts(ArrayList<Contact> contacts) {

		Collections.sort(contacts, new ContactNameComparator(this));
	}

	/**
	 * Walks the list in order and records the first position of each section label. A flagged
	 * contact inside the first LabelContactSize positions gets the starred-section symbol. A first
	 * letter that is not made up of ASCII letters only gets "#". Later duplicates are ignored. For
	 * example, two starred contacts, then "A", "A" and "3" give {symbol:0, A:2, #:4}. A null list
	 * yields an empty map.
	 */
	private HashMap<String, Integer> buildLetterIndex(ArrayList<Contact> contacts) {
		ArrayList<Contact> freshList = contacts != null ? contacts : new ArrayList<Contact>();
		HashMap<String, Integer> letterIndexer = new HashMap<String, Integer>();
		for (Integer i = 0; i < freshList.size(); i++) {
			String letter = contacts.get(i).getFirstLetter();
			int flag = contacts.get(i).getFlag();
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (flag == 1 && i.intValue() < Contact.LabelContactSize) {

				letter = "\u2605";
			} else if (!pattern.matcher(letter).matches()) {
				letter = "#";
			}

			if (!letterIndexer.containsKey(letter)) {
				letterIndexer.put(letter, i);
			}
		}
		return letterIndexer;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long position) {

		if ("com.jalnovia.mail.action.VISTOR_SELECT".equals(action)
				|| "com.jalnovia.mail.action.GROUP_SETTING".equals(action)) {
			if (selectedMap.get(index)) {
				selectedCount--;
				selectedMap.put(index, false);
			} else {
				selectedCount++;
				selectedMap.put(index, true);
			}
			adapter.setSelectionMap(selectedMap);
			countView.setText(getString(R.string.file_chooser_num, selectedCount));
		}

	}

	/**
	 * Replaces the contents of the static list with the selected contacts in list order; the
	 * caller screen reads that list rather than a result extra.
	 */
	public void saveSelection() {
		GroupSettingActivity.contacts.clear();
		for (int i = 0; i < sortedContacts.size(); i++)
			if (selectedMap.get(i)) {
				GroupSettingActivity.contacts.add(sortedContacts.get(i));
			}
	}

	/**
	 * Returns the main accounts of the selected positions in list order, or an empty list when
	 * either collection is null.
	 */
	private ArrayList<String> getSelectedEmails() {
		ArrayList<String> res = new ArrayList<String>();
		if (sortedContacts != null && selectedMap != null) {
			for (int i = 0; i < sortedContacts.size(); i++) {
				if (selectedMap.get(i)) {
					res.add(sortedContacts.get(i).getMainAccount());
				}
			}
		}
		return res;
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.iv_left_button:
			finish();
			break;
		case R.id.iv_right_button:
			intent = new Intent();
			if (getIntent().getAction().equals("com.jalnovia.mail.action.VISTOR_SELECT")) {
				intent.putStringArrayListExtra("vistor_emails", getSelectedEmails());
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				saveSelection();

				if (GroupSettingActivity.contacts.size() < 1) {

					DialogUtils.showConfirmDialog(context, getString(R.string.contact_group_nomemeber_delete_dialog), null,
							new ResultConfirmListener(this, intent), new DismissClickListener(this),
							getString(R.string.contact_group_delete_sure), getString(R.string.cancel), true);

				} else {
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}

			break;
		case R.id.navigation_bar_rly:

			// The search screen is started with request code 1, whose returned contact_id is
			// handled in onActivityResult.
			intent = new Intent(context, SearchContactActivity.class);
			intent.putExtra("contact_type", 1);
			intent.putExtra("select_view", 1);
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}

}
