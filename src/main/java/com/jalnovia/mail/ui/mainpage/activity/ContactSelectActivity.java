/*
 * Shows a checkable list of mail contacts and passes the checked ones to the send-mail page.
 * loadContacts builds the rows in a fixed order: two header rows (groups, phone contacts), then
 * starred contacts, then the rest. Contacts with several addresses are split into one row per
 * address. checkedStates holds one flag per row position and selectedCount tracks the checked
 * count. Row taps, select-all, cancel and the search result update both and push the map to the
 * adapter. A positive per-pick limit from the Intent caps how many rows can be checked.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.Group;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.business.data.db.GroupDB;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.mainpage.adapter.ContactAdapter;
import com.jalnovia.mail.ui.mainpage.view.QuickAlphabeticBar;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 选择所有联系人
 * 
 */
public class ContactSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	// 页面数据
	ArrayList<Contact> contacts = new ArrayList<Contact>();

	// 分组人数信息
	int groupCount = 0;

	// 页面布局控件
	protected ListView listView;
	ContactAdapter adapter;

	private TextView contactCancel;
	private TextView contactFinish;

	/**
	 * Holds the contact ID most recently returned by the search page under request code 3.
	 */
	private String contactId;

	/**
	 * Maps each index key (a letter, ★ or #) to the first row position in contacts that carries
	 * it; setupQuickBar fills it.
	 */
	private HashMap<String, Integer> alphaIndexer;
	// 列表快速滑动条
	private QuickAlphabeticBar quickBar;
	// 列表空View
	private TextView emptyView;

	// 左上角文字
	private TextView left_bt_string;
	// 右上角文字按钮
	private TextView title_right_tv;

	// 左上角图片按钮：返回
	private ImageView title_left_iv;
	// 标题栏
	private TextView title_bt;

	private LinearLayout bottomBar;

	/**
	 * Keys are row positions in contacts, header rows included. Several readers unbox get(i)
	 * directly, so every position in contacts needs an entry before those paths run.
	 */
	private Map<Integer, Boolean> checkedStates;

	// 搜索按钮
	RelativeLayout navigationBar;
	// 快速滑动条
	RelativeLayout fastQuickBar;
	// 快速滑动时显示的头
	TextView fastPosition;

	// ActionBar
	private ActionBar actionBar;
	private View actionBarView;

	// 上下文
	Context context;

	// 已选中联系人数
	private int selectedCount = 0;

	boolean loaded = false;

	int mode = 0;
	// 单次选择联系人最大数目
	int singleMaxLimit = -1;

	Handler handler = new ContactSelectHandler(this);

	// //////////////////////////////////////////////////////Activity的生命周期///////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		setContentView(R.layout.contact_select_list);
		// Order matters: initAdapter runs the reload task and builds the adapter before initViews
		// attaches and indexes it. singleMaxLimit is read from the Intent only after initViews, so
		// setupQuickBar still sees its initial -1 when called from here.
		initActionBar();
		initAdapter();
		initViews();
		// 读取Intent，获取单次最大选择数目
		singleMaxLimit = this.getIntent().getIntExtra("key_black_list_single_max_limit_", -1);
		// Star headers are switched on only for a positive limit; a missing extra gives -1 and
		// leaves them off.
		if (adapter != null)
			adapter.setUseStarHeader(singleMaxLimit > 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 初始化CheckedStates变量，默认都为false
	@SuppressLint("UseSparseArrays")
	final void initCheckedStates() {
		// An existing map is reused, so positions 0 to size-1 are reset to false while any entries
		// beyond the current size are kept.
		if (checkedStates == null)
			this.checkedStates = new HashMap<Integer, Boolean>();

		for (int i = 0; i < contacts.size(); i++)
			checkedStates.put(i, false);
	}

	/**
	 * 初始化ActionBar
	 */
	@SuppressLint("NewApi")
	private void initActionBar() {
		// 设置ActionBar样式
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.action_bar_sure_text);
		actionBarView = actionBar.getCustomView();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		// Action Bar左上角按钮
		title_left_iv = (ImageView) actionBarView.findViewById(R.id.iv_left_button);
		// The back arrow finishes the page through onClick.
		title_left_iv.setOnClickListener(this);
		// 更换返回按钮图标
		title_left_iv.setImageResource(com.jalnovia.task.R.drawable.setting_left_icon);

		// Action Bar右上角按钮
		title_right_tv = (TextView) actionBarView.findViewById(R.id.iv_right_button);
		// The right-hand button acts as select-all, handled in onClick.
		title_right_tv.setText("全选");
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setOnClickListener(this);

		// Action Bar标题
		title_bt = (TextView) actionBarView.findViewById(R.id.tv_title);
		this.title_bt.setText(getString(R.string.contact_select, selectedCount));
		// The count title is hidden, though onClick keeps updating its text.
		title_bt.setVisibility(View.GONE);
		// Action Bar左上角文字提示
		left_bt_string = (TextView) actionBarView.findViewById(R.id.iv_left_title);
		left_bt_string.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化联系人列表
	 */
	private void initAdapter() {
		// run() executes the reload task on the calling thread, so it completes before the adapter
		// is created over contacts.
		new Thread(new ContactSelectReloadTask(this)).run();
		adapter = new ContactAdapter(context, contacts, true, false);

		// 设置数据
		adapter.setSelectionMap(checkedStates);
	}

	private void initViews() {

		bottomBar = (LinearLayout) this.findViewById(R.id.contact_select_list_bottom);
		bottomBar.setVisibility(View.VISIBLE);

		contactCancel = (TextView) this.findViewById(R.id.contact_select_bottom_cancel);
		contactFinish = (TextView) this.findViewById(R.id.contact_select_bottom_finish);
		contactCancel.setOnClickListener(this);
		contactFinish.setOnClickListener(this);

		listView = (ListView) this.findViewById(R.id.mail_contacts_show_lv);
		emptyView = (TextView) this.findViewById(R.id.empty_list_view);
		// The same empty view is also handed to the quick bar in setupQuickBar.
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);

		fastPosition = (TextView) this.findViewById(R.id.fast_position);

		listView.setAdapter(adapter);
		fastPosition = (TextView) this.findViewById(R.id.fast_position);

		// 设置搜索按钮
		navigationBar = (RelativeLayout) this.findViewById(R.id.navigation_bar_rly);
		navigationBar.setVisibility(View.GONE);
		navigationBar.setOnClickListener(this);

		// 快速滑动
		fastQuickBar = (RelativeLayout) findViewById(R.id.fast_scroller_bar);

		// 快速滑动
		quickBar = (QuickAlphabeticBar) this.findViewById(R.id.fast_scroller);
		setupQuickBar(emptyView);
		listView.setOnScrollListener(new ContactSelectScrollListener(this));
	}

	void setupQuickBar(TextView emptyView) {
		// 快速滚动
		quickBar.init(emptyView);

		quickBar.setListView(listView);
		// 列表前两行为群组和手机通讯录; in limit mode the handler has removed them.
		int headerRows = (singleMaxLimit > 0) ? 0 : 2;
		// The index is built over the rows after the headers, so that buildAlphaIndex's positions
		// line up with Contact.LabelContactSize, and is then shifted back to list positions.
		// Example: with two headers, sublist index 0 gives ★→0, stored as ★→2.
		alphaIndexer = buildAlphaIndex(new ArrayList<Contact>(contacts.subList(headerRows, contacts.size())));
		for (Map.Entry<String, Integer> entry : alphaIndexer.entrySet())
			entry.setValue(entry.getValue() + headerRows);
		quickBar.setAlphaIndexer(alphaIndexer);
		// Integer arithmetic gives the bar 78% of the screen height, e.g. 1280 px gives 998 px.
		quickBar.setHight(ScreenUtil.getScreenHeight(context) * 78 / 100);
		quickBar.setVisibility(View.VISIBLE);

	}

	@Override
	public void finish() {
		super.finish();
		// Every finish path, including back, cancel and done, uses the exit animation and no enter
		// animation.
		overridePendingTransition(0, R.anim.activity_from_top_exit);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_button:
			finish();
			break;
		case R.id.iv_right_button:
			// 全选
			if (singleMaxLimit > 0 && contacts.size() > singleMaxLimit) {
				DialogUtils.showMessage("单次最多添加" + singleMaxLimit + "个邮箱地址");
				break;
			}
			// Header rows 0 and 1 are flagged too, but saveSelectedContacts starts at 2 outside
			// limit mode, so they are never saved.
			for (int i = 0; i < contacts.size(); i++)
				this.checkedStates.put(i, true);
			adapter.setSelectionMap(this.checkedStates);
			// Outside limit mode the two header rows are left out of the count: 12 rows give 10.
			this.selectedCount = (singleMaxLimit > 0) ? contacts.size() : contacts.size() - 2;
			this.title_bt.setText(getString(R.string.contact_select, selectedCount));
			break;

		case R.id.navigation_bar_rly:
			Intent intent = new Intent(context, SearchContactActivity.class);
			intent.putExtra("contact_type", 1);
			intent.putExtra("select_view", 1);
			// Request code 3 brings the picked contact back to onActivityResult.
			this.startActivityForResult(intent, 3);
			break;
		case R.id.contact_select_bottom_cancel:
			// A tap with nothing checked closes the page; with any row checked, it clears every
			// flag and stays open.
			if (this.isNothingSelected())
				this.finish();
			else {
				for (int i = 0; i < contacts.size(); i++)
					this.checkedStates.put(i, false);
				adapter.setSelectionMap(this.checkedStates);
				this.selectedCount = 0;
				this.title_bt.setText(getString(R.string.contact_select, selectedCount));
			}
			break;
		case R.id.contact_select_bottom_finish:
			Intent resultIntent = new Intent();
			// The selection travels through the static SendMailActivity.selectedContacts; the
			// result Intent itself carries no extras.
			this.setResult(Activity.RESULT_OK, resultIntent);
			this.saveSelectedContacts();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 处理子页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
		case 2:
			// Whatever the child page returned, this page also closes with RESULT_OK, so leaving a
			// group or phone-contact pick leaves this page too.
			Intent resultIntent = new Intent();
			this.setResult(Activity.RESULT_OK, resultIntent);
			this.finish();
			break;
		// The search page returns one contact ID. Every unchecked row with that ID is checked,
		// which covers all rows split from one multi-address contact, and the count goes up once
		// per row. In limit mode the rows stop at the limit, as a tap does.
		case 3:
			if (data != null) {
				contactId = data.getStringExtra("contact_id");
				// Boolean.TRUE.equals treats a missing flag as unchecked.
				for (int i = 0; i < this.contacts.size(); i++)
					if (contacts.get(i).getContactID() != null && contacts.get(i).getContactID().equals(contactId)
							&& !Boolean.TRUE.equals(checkedStates.get(i))) {
						if (singleMaxLimit > 0 && this.selectedCount >= singleMaxLimit) {
							DialogUtils.showMessage("单次最多添加" + singleMaxLimit + "个邮箱地址");
							break;
						}
						this.selectedCount++;
						this.title_bt.setText(getString(R.string.contact_select, selectedCount));
						checkedStates.put(i, true);
					}
				this.adapter.setSelectionMap(checkedStates);

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 数据库中的全部联系人
	 */
	private ArrayList<Contact> allContacts = new ArrayList<Contact>();

	final void loadContacts() {
		// groupCount is overwritten only when groups exist, so an empty or null list keeps the
		// previous count in the header label.
		ArrayList<Group> groupList = GroupDB.getInstance().getGroupList(false);
		if (groupList != null && groupList.size() > 0) {
			groupCount = groupList.size();
		}
		// Rows are rebuilt from scratch, and the two header rows take positions 0 and 1, which
		// onItemClick relies on outside limit mode.
		contacts.clear();
		starContacts.clear();
		// 添加分组项
		Contact groupicontact = new Contact();
		groupicontact.setShowName("群组(" + groupCount + ")");
		groupicontact.setOriginType(4);
		groupicontact.setFirstLetter("↑");
		contacts.add(groupicontact);
		// 添加手机通讯录选项
		Contact localocontact = new Contact();
		localocontact.setShowName("手机通讯录");
		localocontact.setOriginType(0);
		localocontact.setFirstLetter("↑");
		contacts.add(localocontact);

		if (allContacts != null)
			allContacts.clear();
		if (starContacts != null)
			starContacts.clear();
		if (normalContacts != null)
			normalContacts.clear();

		allContacts = ContactDB.getInstance().getContactList(false);
		if (allContacts == null)
			allContacts = new ArrayList<Contact>();
		// Sorting before the split keeps both the starred and the normal list in comparator order,
		// because each is filled in that order.
		this.sortContacts(allContacts);

		// 含多个地址的联系人按邮箱地址拆分
		for (Contact ct : allContacts) {
			// Flag 1 puts a contact in the starred list; any other flag puts it in the normal
			// list.
			if (ct.getFlag() == 1) {
				if (ct.getMainAccount().contains(",")) {
					String strs[] = ct.getMainAccount().split(",");
					for (String str : strs) {
						if (str.contains("@")) {
							Contact tmp = new Contact();
							tmp.setAbPersonID(ct.getAbPersonID());
							tmp.setContactID(ct.getContactID());
							tmp.setDeleteFlag(ct.getDeleteFlag());
							tmp.setFirstLetter(ct.getFirstLetter());
							tmp.setFirstSpell(ct.getFirstSpell());
							tmp.setFlag(ct.getFlag());
							tmp.setFullName(ct.getFullName());
							tmp.setOriginType(ct.getOriginType());
							tmp.setShowName(ct.getShowName());
							tmp.setMainAccount(str);
							starContacts.add(tmp);
						}
					}
				} else {
					starContacts.add(ct);
				}
			} else {
				if (ct.getMainAccount().contains(",")) {
					String strs[] = ct.getMainAccount().split(",");
					for (String str : strs) {
						if (str.contains("@")) {
							Contact tmp = new Contact();
							tmp.setAbPersonID(ct.getAbPersonID());
							tmp.setContactID(ct.getContactID());
							tmp.setDeleteFlag(ct.getDeleteFlag());
							tmp.setFirstLetter(ct.getFirstLetter());
							tmp.setFirstSpell(ct.getFirstSpell());
							tmp.setFlag(ct.getFlag());
							tmp.setFullName(ct.getFullName());
							tmp.setOriginType(ct.getOriginType());
							tmp.setShowName(ct.getShowName());
							tmp.setMainAccount(str);
							normalContacts.add(tmp);
						}
					}
				} else {
					normalContacts.add(ct);
				}
			}
		}

		// LabelContactSize records how many starred rows follow the headers; buildAlphaIndex uses
		// it to mark them ★.
		Contact.LabelContactSize = starContacts.size();
		contacts.addAll(starContacts);
		contacts.addAll(normalContacts);
	}

	/**
	 * Field initializers run at construction, so this list exists before loadContacts is called
	 * even though it is declared below it.
	 */
	private ArrayList<Contact> starContacts = new ArrayList<Contact>();
	private ArrayList<Contact> normalContacts = new ArrayList<Contact>();

	private void sortContacts(ArrayList<Contact> allContacts) {
		Collections.sort(allContacts, new ContactFullNameComparator(this));
	}

	/**
	 * 通过传入的信息寻址获取AlphabetIndexer 快速索引集合，以_contacts传入的Contact集合为list
	 * 
	 * @param _contacts
	 * @return
	 */
	private HashMap<String, Integer> buildAlphaIndex(ArrayList<Contact> _contacts) {
		ArrayList<Contact> contactsTemp = _contacts;
		if (contactsTemp == null) {
			contactsTemp = new ArrayList<Contact>();
		}
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		// Only the first row for each key is stored, so the list must already be grouped by key;
		// keys are case sensitive, so a and A get separate entries.
		for (Integer i = 0; i < contactsTemp.size(); i++) {
			// 将索引字母放入HashMap中，前提是_contacts中的Contact是根据欲按字母顺序排序的
			String firstLetter = _contacts.get(i).getFirstLetter();

			int flag = _contacts.get(i).getFlag();
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			// A row is marked ★ only if it has flag 1 and lies within the first LabelContactSize
			// rows of the given list; any other letter outside A–Z and a–z goes under #. Example:
			// LabelContactSize 2, two flag-1 rows, then B, B, 张 gives {★:0, B:2, #:4}.
			if (flag == 1 && i < Contact.LabelContactSize) {
				firstLetter = "★";
			} else if (!pattern.matcher(firstLetter).matches()) {
				firstLetter = "#";
			}

			// 以首字母作为key，其坐标为Value保存到HashMap中
			if (!alphaIndexer.containsKey(firstLetter)) {
				alphaIndexer.put(firstLetter, i);
			}
		}
		return alphaIndexer;
	}

	/**
	 * ListView的Item的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// In limit mode every position, 0 and 1 included, is a plain toggle; once selectedCount
		// reaches the limit a new check is refused with a message, and the map and title stay
		// unchanged.
		if (singleMaxLimit > 0) {
			if (this.checkedStates.get(position)) {
				this.selectedCount--;
				this.checkedStates.put(position, false);
			} else if (this.selectedCount < singleMaxLimit) {
				this.selectedCount++;
				this.checkedStates.put(position, true);
			} else {
				DialogUtils.showMessage("单次最多添加" + singleMaxLimit + "个邮箱地址");
				return;
			}
			adapter.setSelectionMap(this.checkedStates);
			this.title_bt.setText(getString(R.string.contact_select, selectedCount));
		} else if (position == 0) {// 点击群组
			// 统计点击事件
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("num", groupCount + "");
			StatisticsHelper.recordEvent(context, "group", param, "点击群组");

			Intent in = new Intent(context, GroupSelectActivity.class);
			// Request codes 1 and 2 make onActivityResult close this page when the child page
			// returns.
			startActivityForResult(in, 1);
		} else if (position == 1) {// 点击手机通讯录
			StatisticsHelper.recordSimpleEvent(context, "cellcontact", "点击手机通讯录");
			Intent in = new Intent(context, LocalContactSelectActivity.class);
			startActivityForResult(in, 2);
		} else {
			// 根据是否选中更改UI
			if (this.checkedStates.get(position)) {
				this.selectedCount--;
				this.checkedStates.put(position, false);
			} else {
				this.selectedCount++;
				this.checkedStates.put(position, true);
			}

			adapter.setSelectionMap(this.checkedStates);

			this.title_bt.setText(getString(R.string.contact_select, selectedCount));
		}
	}

	// 将选中的联系人保存到发邮件页面
	public void saveSelectedContacts() {
		SendMailActivity.selectedContacts.clear();
		// The static list is emptied first, so each save replaces the previous selection; rows are
		// copied in list order, skipping the two header rows outside limit mode.
		int start = (this.singleMaxLimit > 0) ? 0 : 2;
		for (int i = start; i < this.contacts.size(); i++) {
			if (this.checkedStates.get(i))
				SendMailActivity.selectedContacts.add(contacts.get(i));
		}

	}

	public boolean isNothingSelected() {
		// Header rows are scanned too, so after select-all their flags count as a selection.
		for (int i = 0; i < contacts.size(); i++) {
			if (this.checkedStates.get(i))
				return false;
		}
		return true;
	}
}
