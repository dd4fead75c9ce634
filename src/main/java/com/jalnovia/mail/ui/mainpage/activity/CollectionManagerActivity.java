/*
 * Lists the accounts from ProxyCollectManager.filterAccounts(true) and acts on a tap according to
 * the "type" extra. With "blackList" the chosen address opens BlackListActivity. With
 * "collectionManager" it starts an asynchronous proxy-mail query through AccountLoadCallback,
 * showing a loading dialog meanwhile. openCollectionList packs a list into the extras
 * CollectionListActivity reads. Any other type leaves the title blank and makes taps do nothing.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.collect.CollectionManager;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.ProxyCollectManager;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.delete.CusSwipeRefreshLayout;
import com.jalnovia.mail.ui.delete.SwipeMenuListView;
import com.jalnovia.mail.ui.mainpage.adapter.AccountSelectAdapter;
import com.google.gson.Gson;

import java.util.List;

public class CollectionManagerActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private SwipeMenuListView listView;
	private RelativeLayout actionBarLayout;
	private View emptyView;
	private TextView addButton;
	private CusSwipeRefreshLayout refreshLayout;
	List<MailAccount> accounts;
	private String type;
	private String pageName = "AllWoMailPage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must not be null, and the "type" string drives both the title and what a tap
		// does.
		type = getIntent().getExtras().getString("type");
		setContentView(R.layout.activity_collection_manager);
		this.getActionBar().hide();
		initViews();
		initTitleBar();
	}

	private void initTitleBar() {
		ImageView leftButton = (ImageView) actionBarLayout
				.findViewById(R.id.iv_left_button);
		TextView title = (TextView) actionBarLayout.findViewById(R.id.tv_title);
		leftButton.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.icon_login_back);
		leftButton.setOnClickListener(this);
		switch (type) {
		case "blackList":
			title.setText(this.getResources().getString(
					R.string.pocket_setting_black_list));
			break;
		case "collectionManager":
			title.setText(this.getResources().getString(
					R.string.pocket_setting_collection_manager));
			break;

		default:
			break;
		}
	}

	private void initViews() {
		emptyView = findViewById(R.id.empty);
		// The empty view is shown even though the list is filled right after.
		emptyView.setVisibility(View.VISIBLE);
		refreshLayout = (CusSwipeRefreshLayout) this
				.findViewById(R.id.srlayout);
		refreshLayout.setEnabled(false);
		actionBarLayout = (RelativeLayout) this
				.findViewById(R.id.rl_action_bar);
		actionBarLayout.setBackgroundColor(getResources().getColor(
				com.melletix.k9.R.color.white));
		listView = (SwipeMenuListView) this
				.findViewById(R.id.lv_collection_manager);
		addButton = (TextView) this
				.findViewById(R.id.tv_collection_manager_add);
		// Adding is not offered here; this screen only picks an account.
		addButton.setVisibility(View.GONE);
		accounts = ProxyCollectManager.getInstance().filterAccounts(true);
		AccountSelectAdapter adapter = new AccountSelectAdapter(this,
				accounts, pageName);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_button:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// filterAccounts(true) is called again, and position indexes this fresh list, so its order
		// must match the list the adapter was built from.
		List<MailAccount> accounts = ProxyCollectManager
				.getInstance().filterAccounts(true);
		String phoneNum = accounts.get(position).getMail();
		switch (type) {
		case "blackList":
			openBlackList(phoneNum);
			break;
		case "collectionManager":
			addToCollection(phoneNum);
			break;
		}
	}

	/**
	 * An empty address does nothing; otherwise it is passed as the "email" extra that
	 * BlackListActivity requires.
	 */
	private void openBlackList(String phoneNum) {
	     if (!TextUtils.isEmpty(phoneNum) ) {
		  Intent intent=new Intent(this, BlackListActivity.class);
		  intent.putExtra("email", phoneNum);
		  startActivity(intent);
	      }
	}

	private void addToCollection(String phoneNum) {
	     if (!TextUtils.isEmpty(phoneNum) ) {
	    	// The loading dialog goes up before the query; this method dismisses it only if
	    	// queryProxyMail throws.
	    	DialogUtils.showLoading(this);
	  		try {
	  			AccountLoadCallback listener = new AccountLoadCallback(this,phoneNum);
				ProxyCollectManager.getInstance().queryProxyMail(phoneNum,listener);
			} catch (Exception e) {
			    DialogUtils.dismissLoading();
				e.printStackTrace();
			}
	     }
		
	}

	/**
	 * Not private, so other classes in the package can call it. The extra keys match the ones
	 * CollectionListActivity reads in onCreate.
	 */
	final void openCollectionList(List<MailAccount> accounts, String phoneNum) {
		Intent intent = new Intent(this, CollectionListActivity.class);
		CollectionManager manager = new CollectionManager();
		manager.setAccounts(accounts);
		Gson gson = new Gson();
		String collectionListString = gson.toJson(manager);
		intent.putExtra("CollectionMangerIntentList",
				collectionListString);
		intent.putExtra("CollectionManagerPhoneNum", phoneNum);
		startActivity(intent);
	}

}
