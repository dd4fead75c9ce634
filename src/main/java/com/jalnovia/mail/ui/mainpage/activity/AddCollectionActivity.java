/*
 * Decodes the already-collected accounts from a Gson extra and lists the candidates that
 * ProxyCollectManager reports are not among them. A position-keyed check map is shared with the
 * adapter: row taps flip it, and confirm reads it back in candidate order.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.collect.CollectionManager;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.ProxyCollectManager;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.adapter.AccountSelectAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks other mailboxes of this phone to be collected into one Wo account. The list holds the
 * accounts of other providers that are not collected yet; the confirmed selection is sent with
 * addBatchProxy, and AddCollectionCallback hands the merged list back to CollectionListActivity.
 */
public class AddCollectionActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** At most this many mailboxes are collected into one account. */
	static final int MAX_COLLECTIONS = 5;

	private RelativeLayout actionBarLayout;
	private ListView listView;
	private AccountSelectAdapter adapter;
	/**
	 * Taken from the "CollectionManagerPhoneNum" extra and passed to addBatchProxy unchanged; it
	 * is null when the extra is missing.
	 */
	private String phoneNum;
	/** The mailboxes already collected, as CollectionListActivity shows them. */
	List<MailAccount> accounts;
	/** The mailboxes that may be added. */
	private List<MailAccount> candidates;
	/** The mailboxes picked when the confirm button was pressed. */
	List<MailAccount> selectedAccounts = new ArrayList<MailAccount>();
	/**
	 * Keyed by candidate index, not by account. The adapter receives this same map, so a flip here
	 * shows in the rows after notifyDataSetChanged.
	 */
	private Map<Integer, Boolean> selectionMap = new HashMap<Integer, Boolean>();
	/**
	 * Passed to AccountSelectAdapter as the page's name.
	 */
	private String pageName = "AddCollectionPage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phoneNum = getIntent().getStringExtra("CollectionManagerPhoneNum");
		String collectionString = getIntent().getStringExtra("AllCollectionIntentAddCollection");
		if (!TextUtils.isEmpty(collectionString)) {
			accounts = new Gson().fromJson(collectionString, CollectionManager.class).getAccounts();
		}
		// A missing or empty extra, or JSON whose getAccounts is null, leaves an empty list, so
		// the size check in addSelected never meets null.
		if (accounts == null) {
			accounts = new ArrayList<MailAccount>();
		}
		// The layout must be set before initViews looks up its views, and initViews must run
		// before initAdapter, which sets the adapter on listView.
		setContentView(R.layout.activity_add_collection);
		getActionBar().hide();
		initViews();
		initAdapter();
	}

	private void initViews() {
		actionBarLayout = (RelativeLayout) findViewById(R.id.rl_action_bar);
		ImageView leftButton = (ImageView) actionBarLayout.findViewById(R.id.iv_left_button);
		leftButton.setImageResource(R.drawable.icon_login_back);
		leftButton.setOnClickListener(this);
		TextView confirmButton = (TextView) actionBarLayout.findViewById(R.id.tv_right);
		confirmButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv_add_collection);
		listView.setOnItemClickListener(this);
	}

	private void initAdapter() {
		candidates = ProxyCollectManager.getInstance().getAccountsNotIn(accounts);
		if (candidates == null) {
			candidates = new ArrayList<MailAccount>();
		}
		for (int i = 0; i < candidates.size(); i++) {
			// Every index starts at false so that the get calls in onItemClick and addSelected
			// have a value to unbox; a missing key would throw NullPointerException.
			selectionMap.put(i, false);
		}
		findViewById(R.id.empty).setVisibility(candidates.isEmpty() ? View.VISIBLE : View.GONE);
		adapter = new AccountSelectAdapter(this, candidates, pageName);
		adapter.setSelectionMap(selectionMap);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header rows are added, so the row position equals the candidate index.
		selectionMap.put(position, !selectionMap.get(position));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_button:
			finish();
			break;
		case R.id.tv_right:
			addSelected();
			break;
		}
	}

	private void addSelected() {
		// Rebuilt on every press, so picks from an earlier rejected press do not pile up.
		selectedAccounts = new ArrayList<MailAccount>();
		for (int i = 0; i < candidates.size(); i++) {
			if (selectionMap.get(i)) {
				selectedAccounts.add(candidates.get(i));
			}
		}
		if (selectedAccounts.isEmpty()) {
			DialogUtils.showMessage("未选择任何邮箱");
			return;
		}
		// With 3 already collected, picking 3 gives 6 and is refused, while picking 2 gives 5 and
		// goes through.
		if (accounts.size() + selectedAccounts.size() > MAX_COLLECTIONS) {
			DialogUtils.showMessage("已经达到添加代收的最大上限");
			return;
		}
		DialogUtils.showLoading(this);
		try {
			ProxyCollectManager.getInstance().addBatchProxy(selectedAccounts, phoneNum,
					new AddCollectionCallback(this));
		} catch (Exception e) {
			// Only an exception thrown synchronously by addBatchProxy closes the loading dialog
			// here.
			DialogUtils.dismissLoading();
			e.printStackTrace();
		}
	}
}
