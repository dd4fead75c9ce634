/*
 * Lists the collection accounts of one phone number and lets the user open AddCollectionActivity
 * to add more. The accounts arrive as a JSON CollectionManager in an intent extra, with the number
 * in another extra. They are shown through AccountSelectAdapter in a swipe-menu list. Adding is
 * capped at five accounts; the add screen returns the whole updated list as JSON, which replaces
 * both the manager and the accounts field.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.collect.CollectionManager;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.delete.CusSwipeRefreshLayout;
import com.jalnovia.mail.ui.delete.SwipeMenuListView;
import com.jalnovia.mail.ui.mainpage.adapter.AccountSelectAdapter;
import com.google.gson.Gson;

import java.util.List;

public class CollectionListActivity extends Activity implements
		View.OnClickListener {

	private RelativeLayout actionBarLayout;
	private CusSwipeRefreshLayout refreshLayout;
	private SwipeMenuListView collectionListView;
	private TextView addButton;
	/**
	 * Replaced in onActivityResult, so a later add always sends the newest list.
	 */
	List<MailAccount> accounts;
	/**
	 * Reused as the container that is serialized to JSON for the add screen.
	 */
	private CollectionManager manager = new CollectionManager();
	AccountSelectAdapter adapter;
	private TextView loginButton;
	private TextView webButton;
	private String displayName;
	String phoneNum;
    private String pageName="CollectionListPage";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The account list is read from JSON under "CollectionMangerIntentList" (spelled that
		// way), the key CollectionManagerActivity writes.
		if (getIntent() != null) {
			String collectionListString = getIntent().getStringExtra(
					"CollectionMangerIntentList");
			Gson gson = new Gson();
			phoneNum = getIntent().getStringExtra(
					"CollectionManagerPhoneNum");
			// The title starts as the phone number and may be replaced by an alias in
			// initTitleBar.
			displayName = phoneNum;
			accounts = gson.fromJson(collectionListString,
					CollectionManager.class).getAccounts();
		}
		setContentView(R.layout.activity_collection_manager);
		this.getActionBar().hide();
		// initViews must run first, because the title bar and adapter both use views it looks up.
		initViews();
		initTitleBar();
		initAdapter();
	}

	private void initTitleBar() {
		ImageView leftButton = (ImageView) actionBarLayout
				.findViewById(R.id.iv_left_button);
		TextView title = (TextView) actionBarLayout.findViewById(R.id.tv_title);
		leftButton.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.icon_login_back);
		leftButton.setOnClickListener(this);
		// Uses the alias only when one exists; otherwise the phone number stays as the title.
		if (!TextUtils.isEmpty(MailAccountService.getInstance().getAliasOfMail(
				displayName))) {
			displayName = MailAccountService.getInstance().getAliasOfMail(
					displayName);
		}
		title.setText(displayName);
	}

	private void initSwipeMenu() {
		collectionListView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		collectionListView.setLongClickable(false);
		collectionListView.setFastScrollEnabled(false);
		collectionListView.setScrollingCacheEnabled(false);
		// The menu creator and delete listener both hold this activity.
		CollectionSwipeMenuCreator swipeMenuCreator = new CollectionSwipeMenuCreator(
				CollectionListActivity.this);
		collectionListView.setMenuCreator(swipeMenuCreator);
		collectionListView
				.setOnMenuItemClickListener(new CollectionDeleteListener(this));
	}

	private void initViews() {
		actionBarLayout = (RelativeLayout) this.findViewById(R.id.rl_action_bar);
		refreshLayout = (CusSwipeRefreshLayout) this.findViewById(R.id.srlayout);
		// Pull-to-refresh is turned off on this screen.
		refreshLayout.setEnabled(false);
		collectionListView = (SwipeMenuListView) this.findViewById(R.id.lv_collection_manager);
		addButton = (TextView) this.findViewById(R.id.tv_collection_manager_add);
		addButton.setOnClickListener(this);
		addButton.setVisibility(View.VISIBLE);
		loginButton = (TextView) this.findViewById(R.id.tv_redmine_login);
		webButton = (TextView) this.findViewById(R.id.tv_redmine_web);
		loginButton.setVisibility(View.VISIBLE);
		webButton.setVisibility(View.VISIBLE);
		initSwipeMenu();
	}

	private void initAdapter() {
		// pageName tells the shared adapter which screen it is serving.
		adapter = new AccountSelectAdapter(this, accounts,pageName);
		collectionListView.setAdapter(adapter);
		addButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_button:
			finish();
			break;
		case R.id.tv_collection_manager_add:
			int accountCount = accounts.size();
			// Up to five accounts are allowed: with 4 the add screen opens, and with 5 a limit
			// message is shown instead.
			if (accountCount < 5) {
				Intent intent = new Intent(this, AddCollectionActivity.class);
				// The current list is wrapped and serialized so the add screen gets every existing
				// account.
				manager.setAccounts(accounts);
				intent.putExtra("CollectionManagerPhoneNum",
						phoneNum);
				Gson gson = new Gson();
				String addCollectionString = gson.toJson(manager);
				intent.putExtra("AllCollectionIntentAddCollection",
						addCollectionString);
				startActivityForResult(intent,
						0);
			} else {
				DialogUtils.showMessage("已经达到添加代收的最大上限");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with result code 0 is read. Result code 0 is the value of
		// Activity.RESULT_CANCELED, so the reply must come back under that code.
		if (requestCode == 0
				&& resultCode == 0
				&& data != null) {
			String collectionListString = data
					.getStringExtra("AddCollectionIntentCollectionList");
			if (!TextUtils.isEmpty(collectionListString)) {
				Gson gson = new Gson();
				manager = gson.fromJson(collectionListString,
						CollectionManager.class);
				// The field and the adapter both take the new list, then the list view is told to
				// redraw.
				accounts = manager.getAccounts();
				adapter.setAccounts(manager.getAccounts());
				adapter.notifyDataSetChanged();
			}
		}
	}

}
