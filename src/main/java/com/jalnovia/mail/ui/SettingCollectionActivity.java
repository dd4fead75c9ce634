/*
 * Lists the stored mail accounts other than the first one, so the user can open each account's
 * mail settings, and lets the user start a full sync. The list is rebuilt in onResume and through
 * reloadAccounts, which can leave out one given email. Tapping a row opens EditMailSettingActivity
 * for that email. The sync button shows a progress dialog, restarts SyncManager and registers
 * syncListener, which onDestroy unregisters.
 */
package com.jalnovia.mail.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.view.TitleBar;
import com.jalnovia.mail.ui.mainpage.activity.EditMailSettingActivity;

import java.util.ArrayList;
import java.util.List;

import com.jalnovia.mail.util.ContactSyncUtil;
import com.jalnovia.mail.util.SyncManager;
import com.jalnovia.mail.util.SyncListener;
import com.jalnovia.mail.util.DialogUtil;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;

public class SettingCollectionActivity extends ListActivity implements View.OnClickListener {

	private ListView listView;
	private AccountListAdapter adapter;
	// 帐号管理锁对应的帐号
	private Account account;
	private String userName;
	private Context appContext;
	private Account[] accounts;
	private List<String> accountNames;
	private TitleBar titleBar;
	/**
	 * Built with this activity when the activity is created, so the same object is added in
	 * startSync and removed in onDestroy.
	 */
	SyncListener syncListener = new SyncListenerAdapter(this);
	
	/**
	 * Static bridge to the private loadAccounts; a non-empty name is left out of the rebuilt list.
	 */
	public static void reloadAccounts(SettingCollectionActivity settingCollectionActivity, String string) {
		settingCollectionActivity.loadAccounts(string);
	}
	
	/**
	 * The accountID extra is read back in onCreate to pick the managed account.
	 */
	public static void launch(Context context, String accountID) {
		Intent intent = new Intent(context, SettingCollectionActivity.class);
		intent.putExtra("accountID", accountID);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this;
	
		setContentView(R.layout.setting_collection_layout);
		
		titleBar = (TitleBar)findViewById(R.id.titlebar);
		titleBar.setCustomView(R.layout.action_bar_setting_colletion);
		setupTitleBar(titleBar.getCustomView());
		

		if(getIntent() != null) {
			String uuid = getIntent().getStringExtra("accountID");
			//这里设置当前的用户是谁
			account = Preferences.getPreferences(appContext).getAccount(uuid);
		}
		
		listView = getListView();
		
		userName = ContactSyncUtil.getInstance().getLoginInfo(this).getUser();
	}
	
	
	
	private void setupTitleBar(View view) {
		Button sysButton=(Button)view.findViewById(R.id.btn_back);
		Button findsysButton=(Button)view.findViewById(R.id.btn_sysc);
		findsysButton.setText(R.string.account_collect_sysc_btn_text);
		sysButton.setOnClickListener(this);
		findsysButton.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Starts a fresh SettingActivity instead of relying on one still on the back stack;
			// onBackPressed does the same.
			Intent settintIntent = new Intent(this, SettingActivity.class);
			this.startActivity(settintIntent);
			this.finish();
			break;
			
		case R.id.btn_sysc:
			startSync();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so changes made in EditMailSettingActivity show when the user
		// comes back.
		loadAccounts(null);
	}
	
	/**
	 * Example: stored emails [a@x, b@y, a@x, c@z] with accountName "c@z" give only b@y. Index 0 is
	 * skipped, the second a@x matches the first account's email, and c@z is the excluded name. A
	 * null or "" name excludes nothing.
	 */
	private void loadAccounts(String accountName) {
		boolean isDelete=false;
		if(accountName!=null&&!"".equals(accountName))
			isDelete=true;
		Account[] tmpAccounts = Preferences.getPreferences(appContext).getAccounts().toArray(new Account[0]);
		List<Account> list = new ArrayList<Account>();
		accountNames = new ArrayList<String>();
		// Starts at 1, so the first stored account never appears in the list.
		for (int i = 1; i < tmpAccounts.length; i++) {
			if(!tmpAccounts[i].getEmail().equals(tmpAccounts[0].getEmail())){
				if(isDelete){
					if(!tmpAccounts[i].getEmail().equals(accountName)){
						list.add(tmpAccounts[i]);
						accountNames.add(tmpAccounts[i].getEmail());
					}
				}else{
					list.add(tmpAccounts[i]);
					accountNames.add(tmpAccounts[i].getEmail());
				}
			}
		}
		
		// When nothing is left the list is hidden; accounts and adapter keep the values from the
		// last non-empty load.
		if (list.size() < 1) {
			listView.setVisibility(View.GONE);
		} else {
			accounts = new Account[list.size()];
			list.toArray(accounts);
			adapter = new AccountListAdapter(appContext, accounts, true);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onListItemClick (ListView parent, View v, int position, long id) {
		// position indexes accounts directly, which matches the rows because the adapter was built
		// from that same array in the same order.
		startActivity(new Intent(this, EditMailSettingActivity.class).putExtra("email", accounts[position].getEmail()));
	}
	
	
	/**
	 * 启动同步
	 */
	private void startSync(){
		
		DialogUtil.showProgressDialog(this, getResources().getString(R.string.account_setting_sysc_running_hint), null, true);
		
		// The state is cleared before the sync starts, and the listener is added after sync() is
		// called.
		SyncManager.getInstance(appContext).clearState();
		SyncManager.getInstance(appContext).sync();
		SyncManager.getInstance(appContext).addListener(syncListener);
		
	}

	
	@Override
	protected void onDestroy(){
		
		// appContext is set in onCreate, so this check skips removal only if onCreate never got
		// that far.
		if(appContext != null)
			SyncManager.getInstance(appContext).removeListener(syncListener);
		 
		super.onDestroy();
	}
	
}
