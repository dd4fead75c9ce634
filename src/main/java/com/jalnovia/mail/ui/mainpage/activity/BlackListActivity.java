/*
 * Shows and edits the blacklist of one mail account, whose address arrives as the "email" intent
 * extra. Work goes out as numbered tasks through CoreEngine's task sender: 36870 from
 * requestBlackList, 36871 from addSelectedContacts and 36872 from addToBlackList. Replies come
 * back on handler3, which is registered with ActivityStateRegistry only between onResume and
 * onPause. The static helpers let the listener classes reach the activity's private methods.
 * Contacts picked in ContactSelectActivity are read back from the static
 * SendMailActivity.selectedContacts, not from the result intent.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.login.ReqBlackList;
import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.AccountAuthManager.AuthCallback;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.base.BaseActivity;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.adapter2.ViewHolder;
import com.jalnovia.mail.ui.mainpage.adapter2.ViewHolderListAdapter;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import cn.wo.mail.framework.core.CoreEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the refresh and click listeners itself, so onRefresh and onClick are wired to this
 * instance by initViews and initListeners.
 */
public class BlackListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener {

	SwipeRefreshLayout refreshLayout;
	private TextView backButton;
	private TextView titleView;
	private TextView rightButton;
	private TextView accountTipView;
	private ListView listView;

	String mailAddress;
	/**
	 * Backing list handed to the adapter in initAdapter; containsAccount and confirmRemove read
	 * entries from it.
	 */
	List<Contact> blackList = new ArrayList<>();
	BlackListAdapter adapter;
	ArrayList<String> selectedEmails;
	/**
	 * Stays -1 until addToBlackList stores the position of the entry it is sending.
	 */
	int removePosition = -1;
	
	/**
	 * Passed to refreshAccount when handleErrorCode sees codes 10001 or 10002.
	 */
	private AuthCallback listener = new TokenStateListener(this);
	
	/**
	 * Message callbacks run on the main looper through BlackListMessageHandler, which holds this
	 * activity.
	 */
	private Handler handler3 =new Handler(new BlackListMessageHandler(this));	
	
	/**
	 * Both checks run on their own: a code of "10001" or "10002" starts an account refresh, and
	 * any non-empty error text is shown as well, even when the code matched.
	 */
	private void handleErrorCode(String code, String error) {
		if (!TextUtils.isEmpty(code)) {
			if (code.equals("10001") || code.equals("10002")) {
				AccountAuthManager.getInstance().refreshAccount(mailAddress, listener);
			}
		} 
		if (!TextUtils.isEmpty(error)) {
			DialogUtils.showMessage(error);
		}	
	}
	
	/**
	 * Package-level bridges so other classes can call the private confirmRemove, addToBlackList
	 * and handleErrorCode on a given activity.
	 */
	static void showRemoveDialog(BlackListActivity activity, int position) { activity.confirmRemove(position); }
	static void removeFromBlackList(BlackListActivity activity, int position, Contact item) { activity.addToBlackList(position, item); }
	static void handleRequestError(BlackListActivity activity, String code, String error) { activity.handleErrorCode(code, error); }

	/**
	 * Starts a new DismissDelayThread on every call; no instance state is touched.
	 */
	public static void isInBackground()
	  {
		 new DismissDelayThread().start();
		
	  }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_left_back:
				finish();
				break;
			case R.id.tv_right:
				Intent intent = new Intent(BlackListActivity.this, ContactSelectActivity.class);
				// The limit goes to ContactSelectActivity under this extra key, and request code 1
				// is the one onActivityResult checks.
				int limit = 10;
				intent.putExtra("key_black_list_single_max_limit_", limit);
				startActivityForResult(intent, 1);
				break;
		}
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // getExtras() must not be null here, so callers must always supply the "email" extra.
        mailAddress = getIntent().getExtras().getString("email");
		setContentView(R.layout.activity_black_list);
		// Views must be found first, because initAdapter writes to accountTipView and listView and
		// initListeners uses refreshLayout.
		initViews();
		getActionBar().hide();
		initAdapter();
		initListeners();
		// Passing true shows the loading dialog for this first load.
		requestBlackList(true);
	}

	private void initViews() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_layout_blacklist);
		backButton = (TextView) this.findViewById(R.id.tv_left_back);
		titleView = (TextView) this.findViewById(R.id.tv_title);
		rightButton = (TextView) this.findViewById(R.id.tv_right);
		accountTipView = (TextView) this.findViewById(R.id.tv_account_black_list);
		listView = (ListView) findViewById(R.id.listview_black_list);		
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);		
	}

	private void requestBlackList(boolean showDialog) {
		boolean hasNetwork = CoreEngine.getInstance().getNetworkType() != CoreEngine.NetworkType.NO_NETWORK;
		if (hasNetwork) {
			// For an address that is not a Wo domain nothing is sent and no message appears.
			if(MailAccountService.getInstance().isWoDomain(mailAddress)){
				if (showDialog) {
					DialogUtils.showLoading(this);
				}
				// Sent with a null payload; the account is not part of the task.
				CoreEngine.getInstance().getTaskSender().send(36870,null);
			}
		} else {
			DialogUtils.showNoNetwork();
		}
	}
	private void initAdapter() {
		String template = this.getResources().getString(R.string.black_list_account_tips);
		// The account address fills the format placeholder in the tips string.
		String tips = String.format(template, mailAddress);
		accountTipView.setText(tips);
		adapter = new BlackListAdapter(this);
		adapter.setItems(blackList);
		adapter.setItemClickListener(new BlackListItemClickListener(this));
		listView.setAdapter(adapter);
	}

	/**
	 * Checks the network before anything else, so no dialog opens offline.
	 */
	private void confirmRemove(int position) {
		boolean hasNetwork = CoreEngine.getInstance().getNetworkType() != CoreEngine.NetworkType.NO_NETWORK;
		if (!hasNetwork) {
			DialogUtils.showNoNetwork();
			return;
		}
		// An empty list shows nothing; otherwise position indexes blackList directly, so it must
		// be a valid row.
		if (blackList.size() > 0) {
			Contact item = blackList.get(position);
			if (item != null) {
				String prompt = this.getResources().getString(R.string.black_list_remove_tips);
				RemoveContactDialogListener listener = new RemoveContactDialogListener(BlackListActivity.this,position, item);
				DialogUtils.showConfirmDialog(BlackListActivity.this, prompt, "",listener, new BlackListCancelListener(this), false);
			}
		}
	}

	/**
	 * Sends a one-address ReqBlackList as task 36872; a contact with an empty main account sends
	 * nothing.
	 */
	private void addToBlackList(int position, Contact item) {
		String mainAccount = item.getMainAccount();
		if (!TextUtils.isEmpty(mainAccount)) {
			List<String> emailStrs = new ArrayList<String>();
			emailStrs.add(mainAccount);
			if (emailStrs != null && emailStrs.size() >= 1) {
				ReqBlackList emailList = new ReqBlackList();
				emailList.setList(emailStrs);
				// Stored before the send so the position is set by the time a reply arrives.
				removePosition = position;
				CoreEngine.getInstance().getTaskSender().send(36872, emailList);
			}
		}
	}

	private void initListeners() {
		// 设置下拉进度的主题颜色
		refreshLayout.setColorScheme(com.melletix.k9.R.color.blue, com.melletix.k9.R.color.blue, com.melletix.k9.R.color.blue, com.melletix.k9.R.color.blue);
		// 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
		refreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(new EmptyItemClickListener(this));
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The result intent only has to be non-null; the chosen contacts come from the static
			// SendMailActivity.selectedContacts.
			if (data != null && SendMailActivity.selectedContacts != null) {
				if (requestCode == 1) {
					boolean hasNetwork = CoreEngine.getInstance().getNetworkType() != CoreEngine.NetworkType.NO_NETWORK;
					if (hasNetwork) {
						addSelectedContacts();
					} else {
						DialogUtils.showNoNetwork();
					}
				}
			}
		}
	}

	/**
	 * Shows a message and sends nothing when no contacts were picked.
	 */
	private void addSelectedContacts() {
		if (SendMailActivity.selectedContacts != null && SendMailActivity.selectedContacts.size() >= 1) {
			selectedEmails = new ArrayList<String>();
            for(Contact selectedContact : SendMailActivity.selectedContacts){
            	String email = selectedContact.getMainAccount();
            	// Skips empty addresses and ones already listed. For example, picking a@x and b@x
            	// while a@x is on the list sends only b@x.
            	if(!TextUtils.isEmpty(email)&&!containsAccount(this.blackList, email)){
            		selectedEmails.add(email);
            	}
            }
            
            if(selectedEmails!=null&&selectedEmails.size()>=1){
            	// The shared static selection is cleared only when a request is sent; if every
            	// pick was filtered out it stays as it was.
            	SendMailActivity.selectedContacts.clear();
            	DialogUtils.showLoading(this);
                ReqBlackList emailList = new ReqBlackList();
        		emailList.setList(selectedEmails);
        		CoreEngine.getInstance().getTaskSender().send(36871,emailList);
            }else{
            	DialogUtils.showMessage("所选联系人邮箱已在黑名单中");
            }		
		}else{
        	DialogUtils.showMessage("未选择任何联系人");
        }
	}
	
	/**
	 * Uses exact, case-sensitive equals on main accounts. A null list yields false.
	 */
	private boolean containsAccount(List<Contact> contacts,String putInEmail){
		if (contacts != null) {
			int length = contacts.size();
			for (int i = 0; i < length; i++) {
				Contact contact = contacts.get(i);
				String contactEmail = contact.getMainAccount();
				if (putInEmail.equals(contactEmail)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();		
		// Registered only while in the foreground, so task replies reach this screen only between
		// onResume and onPause.
		ActivityStateRegistry.handlers.register(handler3);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ActivityStateRegistry.handlers.unregister(handler3);
		// Closes any loading dialog left up when leaving the screen.
		DialogUtils.dismissLoading();
	}

	@Override
	public void onRefresh() {
		// This check uses WoMailApplication, while requestBlackList uses CoreEngine's network
		// type; the two are separate checks.
		if (!WoMailApplication.getInstance().isNetworkAvailable()) {
			DialogUtils.showNoNetwork();
			refreshLayout.setRefreshing(false);
		} else {
			if (handler3 != null){				
				// The spinner is stopped by a timer 1000 ms later, whatever the request does.
				handler3.postDelayed(new StopRefreshRunnable(this), 1000);					
            }
			// false leaves the swipe spinner as the only progress shown.
			requestBlackList(false);
		}
	}

	// 监听删除
	public interface RemoveClickListener {
		public void onRemoveClick(View view, int position);
	}

	/**
	 * Binds Contact rows to item_black_list, showing the main account and a remove icon.
	 */
	class BlackListAdapter extends ViewHolderListAdapter<Contact> {

		RemoveClickListener itemClickListener;

		public BlackListAdapter(Context context) {
			super(context);
		}

		@Override
		public int getItemLayoutId() {
			return R.layout.item_black_list;
		}

		@Override
		public void bindItem(ViewHolder holder, Contact item) {
			if (item != null) {
				String mainAccount = item.getMainAccount();
				TextView emailText = holder.getTextView(R.id.tv_mail);
				ImageView remove = holder.getImageView(R.id.iv_remove_black);
				emailText.setText(mainAccount);
				// A fresh ViewHolderClickListener is attached on every bind, tied to this adapter
				// and the holder.
				remove.setOnClickListener(new ViewHolderClickListener(this, holder));
			}
		}

		public void setItemClickListener(RemoveClickListener clickListener) {
			this.itemClickListener = clickListener;
		}
	}
	
}
