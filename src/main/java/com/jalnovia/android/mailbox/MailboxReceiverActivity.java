/*
 * Shows one mail folder as a paged list and turns list and menu choices into dialogs, other
 * screens or broadcasts. loadMails fills the unpaged mails list from the application's database
 * helper, either the whole folder or the search matches, in the current order. refreshList then
 * asks emailService.queryMails for the page at currentPage and binds it to a new MailListAdapter.
 * onCreate registers three receivers that onDestroy unregisters: one reloads the list when a
 * receive run ends, one handles password checks, and one finishes the screen. The boolean
 * preference under mailReceiverRunningKey is set true in onCreate and onStart and false in onStop
 * and onDestroy.
 */
package com.jalnovia.android.mailbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.android.compose.MessageComposeActivity;
import com.jalnovia.android.receiver.PasswordVerifyReceiver;
import com.jalnovia.config.GlobalConfig;
import com.jalnovia.db.ConfigException;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.data.EmailInfo;
import com.jalnovia.db.Folder;
import com.jalnovia.smsmail.mobile.model.MailResult;
import com.jalnovia.smsmail.mobile.service.ActivityState;
import com.jalnovia.smsmail.mobile.service.EmailService;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;
import com.jalnovia.smsmail.mobile.service.impl.EmailServiceImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MailboxReceiverActivity extends Activity implements ActivityState {

	/**
	 * Shared service instance, used here only to cut the loaded mails into pages.
	 */
	private EmailService emailService = EmailServiceImpl.getInstance();
	private ListView listView;
	MailListAdapter adapter;
	/**
	 * Result of the last successful paging call; it stays null until refreshList gets a result and
	 * keeps its old value if a later query throws.
	 */
	MailResult pager;
	/**
	 * One-based page shown in the list and in the "(current/count)" label.
	 */
	int currentPage = 1;
	/**
	 * Page number from the launching intent's "pageNum" extra; only values above zero replace the
	 * default page 1.
	 */
	private int pageNum = 0;
	private int pageSize = 12;
	BroadcastReceiver resetReceiver;
	/**
	 * Set to 1 in onCreate; the context menu adds move, forward and reply items only for this
	 * value.
	 */
	int folderId = 0;
	/**
	 * Fetched again from the application before each query and closed right after, so no helper
	 * stays open between calls.
	 */
	ConfigManager mailService = null;
	AlertDialog dialog;
	public ProgressDialog progressDialog = null;
	boolean isTaskRoot;
	/**
	 * Sort order from the launching intent; passed to getMails and searchMails and forwarded to
	 * the detail screen.
	 */
	int order = 0;
	/**
	 * Read from the "isPushSMS" extra; when it is set and the activity is not the task root,
	 * onCreate applies the dialog theme.
	 */
	boolean isPushSms;

	/**
	 * Full unpaged result of the last load; removeMail edits it so the next refreshList drops a
	 * deleted mail without reading the database again.
	 */
	List mails;
	public String searchQuery;
	/**
	 * 1 while a search is active, 0 otherwise; onStart, the back key and the receive receiver use
	 * it to choose between reloading the search and the whole folder.
	 */
	public int searchMode;

	/**
	 * Linear scan that removes only the first entry whose id matches and then stops. For ids [5,
	 * 7, 7], removeMail(7) leaves [5, 7]. Nothing happens when mails is null or the id is absent.
	 */
	private void removeMail(long emailId) {
		if (mails != null) {
			for (int i = 0; i < mails.size(); i++) {
				if (((EmailInfo) mails.get(i)).getId() == emailId) {
					mails.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Raised after super.onCreate and lowered in onDestroy, so it counts created screens that have
	 * not yet been destroyed.
	 */
	private static int instanceCount;

	/** The inbox screens that are open. */
	public static int getInstanceCount() {
		return instanceCount;
	}

	// Static accessor for removeMail
	static void removeMail(MailboxReceiverActivity activity, long emailId) {
		activity.removeMail(emailId);
	}

	/**
	 * A null or empty key loads the whole folder; any other key runs a search in the same folder
	 * and order. The helper is closed on both the success and the ConfigException path. After an
	 * exception, mails keeps its previous contents.
	 */
	final void loadMails(String searchKey) {
		try {
			mailService = ((ServiceUtilApplication) getApplication())
					.getMdbHelper();
			if (searchKey == null || searchKey.equals("")) {
				mails = mailService.getMails(folderId, order);
			} else {
				mails = mailService.searchMails(folderId, order, searchKey);
			}
			mailService.close();
		} catch (ConfigException e) {
			mailService.close();
			e.printStackTrace();
		}
	}

	/**
	 * Must run after loadMails, because it pages whatever mails currently holds. If queryMails
	 * throws while pager is still null, pager.getMails() throws as well, and the catch shows the
	 * database-not-found alert.
	 */
	final void refreshList() {
		try {
			pager = emailService.queryMails(mails, currentPage, pageSize);
		} catch (ConfigException e) {
			e.printStackTrace();
		}
		List es = null;
		try {
			es = pager.getMails();
		} catch (Exception ex) {
			new AlertDialog.Builder(MailboxReceiverActivity.this).setTitle(
					"注意").setMessage("找不到数据库文件,请确认!").setNeutralButton("关闭",
					new DbMissingCloseListener(this)).create().show();
		}
		// Falls back to an empty list so the adapter is never built with null.
		if (es == null) {
			es = new ArrayList();
		}

		// A fresh adapter is made on each refresh. It shares mailboxState, so onCreate must set
		// that field before the first refresh in onStart.
		adapter = new MailListAdapter(this, getLayoutInflater(), es, mailboxState);
		final TextView pageInfo = (TextView) findViewById(R.id.pageInfo);
		if (pager != null) {
			// currentPage is taken from pager, so the label and later page requests follow the
			// page number that queryMails reports, not the one that was asked for.
			currentPage = pager.getCurrentPage();
			pageInfo.setText("(" + currentPage + "/" + pager.getPageCount() + ")");
		}
		listView.setAdapter(adapter);
	}

	/**
	 * Null-guarded because the receivers may call it before any receive run has opened a progress
	 * dialog.
	 */
	@Override
	public void dismissProgress() {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds a password prompt. The confirm listener gets the input field and the expected
	 * password, and the exit listener gets only this activity.
	 */
	public void showPasswordDialog(String password) {
		Log.d("eee", "MailboxReceiverActivity showPasswordDialog");
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.passwordconfirm, null);
		final EditText mEdit = (EditText) view.findViewById(R.id.mEdit);

		android.content.DialogInterface.OnClickListener okListener = new PasswordConfirmListener(
				this, mEdit, password);

		android.content.DialogInterface.OnClickListener cancelListener = new PasswordExitListener(
				this);

		dialog = (new AlertDialog.Builder(MailboxReceiverActivity.this))
				.create();

		// Not cancelable, so the back key cannot close it; only the two buttons can.
		dialog.setCancelable(false);

		dialog.setView(view);

		dialog.setButton("确定", okListener);
		dialog.setButton2("退出", cancelListener);

		dialog.show();
	}

	/**
	 * Reads the same preference that onCreate and onStart set true and onStop and onDestroy set
	 * false.
	 */
	@Override
	public boolean isAuthorityPassed() {
		ServiceUtilApplication app = (ServiceUtilApplication) getApplication();

		boolean isAuthorityPassed = app.getBooleanPref(getApplicationContext(),
				app.mailReceiverRunningKey);

		return isAuthorityPassed;
	}

	/**
	 * Prompts only when the stored user password is non-null and non-empty and the passwordMainKey
	 * preference is false. The helper is closed before the dialog opens.
	 */
	public void checkPassword() {
		ServiceUtilApplication app = ((ServiceUtilApplication) getApplication());
		try {
			mailService = app.getMdbHelper();
			String password = mailService.getUser().getPassword();
			mailService.close();
			if (password != null && !"".equals(password)) {
				boolean hasAuthority = app.getBooleanPref(
						getApplicationContext(), app.passwordMainKey);

				if (!hasAuthority) {
					showPasswordDialog(password);

				}

			}

		} catch (ConfigException e) {
			mailService.close();
			e.printStackTrace();
		}
	}

	/**
	 * Depends on contextMenuInfo, which onCreateContextMenu stores, so it must run after that
	 * method for the same long press.
	 */
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.mailbox_open:
			EmailInfo info;
			// Collects the ids of the current page only, as strings, for the detail screen.
			ArrayList<String> emailIds = new ArrayList<String>();
			final List pageMails = pager.getMails();
			for (Iterator i = pageMails.iterator(); i.hasNext();) {
				info = (EmailInfo) i.next();
				emailIds.add(String.valueOf(info.getId()));
			}
			final EmailInfo mailInfo = adapter.getItem(contextMenuInfo.position);
			final Intent openIntent = new Intent();
			openIntent.setClass(MailboxReceiverActivity.this, MailInfoActivity.class);
			final Bundle openBundle = new Bundle();
			openBundle.putInt("com.jalnovia.android.mailbox.MailInfoActivity_folderId", mailInfo.getFolderId());
			openBundle.putLong("com.jalnovia.android.mailbox.MailInfoActivity_emailId", mailInfo.getId());
			openBundle.putStringArrayList("com.jalnovia.android.mailbox.MailInfoActivity_emailIdList",
					emailIds);
			// These keys match the extras onCreate reads, so a screen started with them opens on
			// this page and in this order.
			openBundle.putInt("pageNum", currentPage);
			openBundle.putInt("order", order);
			openIntent.putExtras(openBundle);
			openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity(openIntent);
			// Closes this screen after starting the detail screen.
			finish();
			return true;
		// The three delete actions each open a non-cancelable yes/no dialog; the listener classes
		// get this activity and do the work.
		case R.id.mailbox_delete:
			AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(
					MailboxReceiverActivity.this);
			deleteBuilder.setMessage("确定要删除吗?").setCancelable(false)
					.setPositiveButton("是", new DeleteConfirmListener(this)).setNegativeButton(
							"否", new DeleteCancelListener(this));
			final AlertDialog deleteDialog = deleteBuilder.create();
			deleteDialog.show();
			return true;
		case R.id.mailbox_delete_currentpage:
			AlertDialog.Builder currentpageDeleteBuilder = new AlertDialog.Builder(
					MailboxReceiverActivity.this);
			currentpageDeleteBuilder.setMessage("确定要删除吗?").setCancelable(
					false).setPositiveButton("是", new DeletePageConfirmListener(this))
					.setNegativeButton("否", new DeletePageCancelListener(this));
			final AlertDialog currentpageDeleteDialog = currentpageDeleteBuilder
					.create();
			currentpageDeleteDialog.show();
			return true;
		case R.id.mailbox_delete_all:
			AlertDialog.Builder allDeleteBuilder = new AlertDialog.Builder(
					MailboxReceiverActivity.this);
			allDeleteBuilder.setMessage("确定要删除吗?").setCancelable(false)
					.setPositiveButton("是", new DeleteAllConfirmListener(this)).setNegativeButton("否",
							new DeleteAllCancelListener(this));
			final AlertDialog allDeleteDialog = allDeleteBuilder.create();
			allDeleteDialog.show();
			return true;
		// Builds a radio list from getFolders(false) inside a non-cancelable chooser.
		case R.id.mailbox_move:
			final LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(R.layout.folderlist,
					null);
			final RadioGroup rdo = (RadioGroup) textEntryView
					.findViewById(R.id.radiomenu);
			List flfs = null;
			try {
				mailService = ((ServiceUtilApplication) this.getApplication())
						.getMdbHelper();
				flfs = mailService.getFolders(false);
				mailService.close();

			} catch (ConfigException e) {
				mailService.close();
				e.printStackTrace();
			}
			// flfs is null when no folders are returned and also after a ConfigException; both
			// cases show the "no folders" alert instead of the chooser.
			if (flfs == null) {
				new AlertDialog.Builder(MailboxReceiverActivity.this)
						.setTitle("注意").setMessage("目前没有任何自定义文件夹,不能移动!")
						.setNeutralButton("关闭", new NoFolderCloseListener(this)).create().show();

			} else {
				int i = 0;
				for (final Iterator j = flfs.iterator(); j.hasNext(); ++i) {
					Folder flf = (Folder) j.next();
					RadioButton rb = new RadioButton(this);
					// The folder id is passed through a string into an int view id;
					// Integer.parseInt throws NumberFormatException for an id outside the int
					// range.
					rb.setId(Integer.parseInt(String.valueOf(flf.getId())));
					rb.setText(flf.getName());
					rdo.addView(rb);
					// Checks the first folder so the group always has a selection when confirm is
					// pressed.
					if (i == 0) {
						final Integer fid = rb.getId();
						rdo.check(fid);
					}
				}

				final AlertDialog.Builder folderBuilder = new AlertDialog.Builder(
						MailboxReceiverActivity.this);
				folderBuilder.setTitle("选择文件夹");
				folderBuilder.setView(textEntryView);
				folderBuilder.setCancelable(false);
				folderBuilder.setPositiveButton("确定",
						new MoveConfirmListener(this, rdo)).setNegativeButton("取消",
						new MoveCancelListener(this));
				final AlertDialog folderDialog = folderBuilder.create();
				folderDialog.show();
			}
			return true;
		// Reply, reply-all and forward send the same folder and mail-id extras and differ only in
		// the compose_command value.
		case R.id.mailbox_reply:
			final Intent replyIntent = new Intent();
			replyIntent.setClass(MailboxReceiverActivity.this,
					MessageComposeActivity.class);
			final Bundle replyBundle = new Bundle();
			replyBundle.putInt("to_compose_folder", this.folderId);
			replyBundle.putLong("to_compose_msgID", adapter
					.getItemId(contextMenuInfo.position));
			replyBundle.putString("compose_command", "replay");
			replyIntent.putExtras(replyBundle);
			startActivity(replyIntent);
			return true;
		case R.id.mailbox_reply_all:
			final Intent replyAllIntent = new Intent();
			replyAllIntent.setClass(MailboxReceiverActivity.this,
					MessageComposeActivity.class);
			final Bundle replyAllBundle = new Bundle();
			replyAllBundle.putInt("to_compose_folder", this.folderId);
			replyAllBundle.putLong("to_compose_msgID", adapter
					.getItemId(contextMenuInfo.position));
			replyAllBundle.putString("compose_command", "replayAll");
			replyAllIntent.putExtras(replyAllBundle);
			startActivity(replyAllIntent);
			return true;
		case R.id.mailbox_transpond:

			final EmailInfo transpondInfo = adapter
					.getItem(contextMenuInfo.position);
			// Shows a toast when the mail has attachments, then opens compose the same way as the
			// reply actions.
			if (transpondInfo.getAttachmentCount() > 0) {
				Toast.makeText(MailboxReceiverActivity.this,
						"原邮件和附件将由服务器转发", Toast.LENGTH_LONG).show();
			}
			final Intent transpondIntent = new Intent();
			transpondIntent.setClass(MailboxReceiverActivity.this,
					MessageComposeActivity.class);
			final Bundle transpondBundle = new Bundle();
			transpondBundle.putInt("to_compose_folder", this.folderId);
			transpondBundle.putLong("to_compose_msgID", adapter
					.getItemId(contextMenuInfo.position));
			transpondBundle.putString("compose_command", "forward");
			transpondIntent.putExtras(transpondBundle);
			startActivity(transpondIntent);
			return true;
		default:
			return super.onContextItemSelected(item);
		}

	}

	/**
	 * The theme choice comes before super.onCreate and setContentView, because a theme applied
	 * after the window is built has no effect.
	 */
	public void onCreate(Bundle savedInstanceState) {
		isTaskRoot = isTaskRoot();
		Log.d("eee", this.getClass().getSimpleName() + ".TaskID:::"
				+ getTaskId() + "::isTaskRoot::" + isTaskRoot());

		Log.d("eee", "MailboxReceiver onCreate  Intent:::"
				+ getIntent().getAction());

		isPushSms = getIntent().getBooleanExtra("isPushSMS", false);
		Log.d("eee", "MailboxReceiver onCreate  isPushSMS:::" + isPushSms);

		if (isPushSms && !isTaskRoot) {
			setTheme(android.R.style.Theme_Dialog);
		}

		super.onCreate(savedInstanceState);
		instanceCount++;

		setTitle(R.string.mailbox_inbox);

		// Fixes the folder to 1 for every instance, whatever the launching intent holds.
		folderId = 1;

		GlobalConfig.init(this);

		// With this key mode, typing on the list starts a local search.
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

		setContentView(R.layout.mailbox);
		this.setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

		ServiceUtilApplication app = (ServiceUtilApplication) getApplication();
		app.saveBooleanPref(getApplicationContext(),
				app.mailReceiverRunningKey, true);

		pageNum = getIntent().getIntExtra("pageNum", 0);
		if (pageNum > 0) {
			currentPage = pageNum;
		}

		order = getIntent().getIntExtra("order", 0);

		// Must exist before onStart calls refreshList, which passes it to the adapter.
		mailboxState = new Folder();

		receiveReceiver = new MyReceiveMailBroadcastReceiver(this);
		IntentFilter receiveFilter = new IntentFilter();
		receiveFilter.addAction(((ServiceUtilApplication) getApplication()).receiveKey);
		this.registerReceiver(receiveReceiver, receiveFilter);

		// The activity is passed both as the Activity and as the ActivityState that the base
		// password receiver works with.
		authorityReceiver = new AuthoityListenerReceiver(this, this, this);
		this.registerReceiver(authorityReceiver, new IntentFilter(
				GlobalConfig.passwordVerifyBroadcastName));

		listView = ((ListView) findViewById(R.id.MailBox));
		listView.setOnItemClickListener(new MailItemClickListener(this));

		registerForContextMenu(listView);

		Button prevButton = (Button) findViewById(R.id.prevbtn);
		Button nextButton = (Button) findViewById(R.id.nextbtn);

		prevButton.setOnClickListener(pageButtonListener);

		nextButton.setOnClickListener(pageButtonListener);

		// Any "ResetActivityClose" broadcast finishes this screen.
		IntentFilter actionListenerFilter = new IntentFilter("ResetActivityClose");
		resetReceiver = new MyResetBroadcastReceiver(this);
		registerReceiver(resetReceiver, actionListenerFilter);

		// Runs last, so a password dialog can appear over the finished layout.
		checkPassword();
	}

	private Folder mailboxState = null;

	AdapterView.AdapterContextMenuInfo contextMenuInfo;

	private View.OnClickListener pageButtonListener = new PageButtonListener(this);

	/**
	 * Stores the menu info for onContextItemSelected and uses the pressed mail's subject as the
	 * header.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		menu.setHeaderTitle(adapter.getItem(contextMenuInfo.position).getSubject());
		menu.add(0, R.id.mailbox_open, 0, "打开");
		menu.add(0, R.id.mailbox_delete, 0, "删除");
		menu.add(0, R.id.mailbox_delete_currentpage, 0, "删除当前页");
		menu.add(0, R.id.mailbox_delete_all, 0, "删除所有");
		// Only folder 1 gets the move, forward and reply items; other folders get only open and
		// delete.
		switch (this.folderId) {
		case 1:
			menu.add(0, R.id.mailbox_move, 0, "移动");
			menu.add(0, R.id.mailbox_transpond, 0, "转发");
			menu.add(0, R.id.mailbox_reply, 0, "回复");
			menu.add(0, R.id.mailbox_reply_all, 0, "回复全部");
			break;
		}
		return;
	}

	/**
	 * Item ids 0 to 3 are the cases in onOptionsItemSelected; sort and search are added only when
	 * show/hide is off.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, 0, 0, "收信").setIcon(R.drawable.ic_menu_inbox);
		menu.add(0, 1, 0, "撰写").setIcon(R.drawable.maillist_write);

		boolean hide = ((ServiceUtilApplication) getApplication())
				.isShowHideEnabled();
		if (!hide) {
			menu.add(0, 2, 0, "排序").setIcon(R.drawable.maillist_order);
			menu.add(0, 3, 0, "搜索").setIcon(R.drawable.search_menu);
		}

		return true;
	}

	/**
	 * Undoes what onCreate set up: the count, the three receivers and the running flag. It also
	 * dismisses any open progress dialog and stops the new-mail ring.
	 */
	protected void onDestroy() {
		Log.i("fff", this.getClass().getSimpleName() + ".Destroy");
		super.onDestroy();
		instanceCount--;
		if (receiveReceiver != null) {
			unregisterReceiver(receiveReceiver);
		}
		if (authorityReceiver != null) {
			unregisterReceiver(authorityReceiver);
		}
		if (resetReceiver != null) {
			unregisterReceiver(resetReceiver);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		ServiceUtilApplication app = (ServiceUtilApplication) getApplication();
		app.saveBooleanPref(getApplicationContext(),
				app.mailReceiverRunningKey, false);
		((ServiceUtilApplication) getApplication()).stopNewMailRing();
	}

	/**
	 * Back always gets consumed. In search mode it leaves the search and reloads the whole folder;
	 * otherwise it finishes the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 捕捉返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("eee", "onKeyDown  KEYCODE_BACK");

			if (searchMode == 1) {
				searchMode = 0;
				loadMails(null);
				refreshList();
			} else {
				finish();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles search requests given to this running instance; a null or empty query leaves the
	 * list and searchMode unchanged.
	 */
	protected void onNewIntent(Intent intent) {

		Log.i("eee", "MailboxReceiverActivity:::onNewIntent:::"
				+ intent.getAction());

		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);

			searchQuery = query;
			if (searchQuery == null || searchQuery.equals("")) {
				;
			} else {
				Log.i("eee", "MailboxReceiverActivity:::onNewIntent:::"
						+ searchQuery);
				searchMode = 1;
				loadMails(searchQuery);
				refreshList();
			}

		}

		super.onNewIntent(intent);
	}

	// 激活选项菜单项
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case 0:

			if (((ServiceUtilApplication) getApplication())
					.checkNetworkAndShowError(true, this)) {
				return true;
			}

			final Intent stopIntent = new Intent("mailoperate");
			Bundle b = new Bundle();
			b.putString("mailoperate", "receive");
			stopIntent.putExtras(b);
			this.sendBroadcast(stopIntent);

			progressDialog = ProgressDialog.show(this,
					getString(R.string.waittipcancelreceive),
					getString(R.string.receivemail), true, true,
					new ReceiveCancelListener(this));
			return true;
		case 1:
			final Intent composeIntent = new Intent();
			composeIntent.setClass(this, MessageComposeActivity.class);
			this.startActivity(composeIntent);
			this.finish();
			return true;
		case 2:
			android.content.DialogInterface.OnClickListener listener = new SortSelectListener(this);

			String[] MM_sort_params = new String[] { "日期", "发件人地址", "已读", "未读",
					"重要性", "主题" };

			new AlertDialog.Builder(this).setTitle("排序").setItems(
					MM_sort_params, listener).setPositiveButton("取消",
					new SortCancelListener(this)).show();
			break;
		case 3:
			onSearchRequested();
			break;
		}
		return false;
	}

	protected void onPause() {
		Log.d("fff", this.getClass().getSimpleName() + "::onPause:::"
				+ hasWindowFocus());

		super.onPause();
	}

	/**
	 * Rechecks the show/hide setting each time the menu opens, removing sort and search or adding
	 * them back only when missing, so no duplicates appear.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {

		boolean hide = ((ServiceUtilApplication) getApplication())
				.isShowHideEnabled();
		if (hide) {
			menu.removeItem(2);
			menu.removeItem(3);
		} else {
			if (menu.findItem(2) == null) {
				menu.add(0, 2, 0, "排序").setIcon(R.drawable.maillist_order);
			}
			if (menu.findItem(3) == null) {
				menu.add(0, 3, 0, "搜索 ").setIcon(R.drawable.search_menu);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Broadcasts a request on each resume and cancels the notification with id -100.
	 */
	protected void onResume() {
		super.onResume();

		this.sendBroadcast(new Intent("Send_Receive_MailService_Notification"));
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(-100);

		Log
				.d("fff", this.getClass().getSimpleName() + "::onResume:::"
						+ hasWindowFocus());

	}

	/**
	 * Reloads before super.onStart, keeping the current search when searchMode is 1, so the list
	 * matches the database each time the screen becomes visible.
	 */
	protected void onStart() {
		Log.d("eee", this.getClass().getSimpleName() + "::onStart");

		ServiceUtilApplication app = (ServiceUtilApplication) getApplication();
		app.saveBooleanPref(getApplicationContext(),
				app.mailReceiverRunningKey, true);

		if (searchMode == 1) {
			loadMails(searchQuery);
		} else {
			loadMails(null);
		}

		refreshList();

		super.onStart();
	}

	protected void onStop() {
		ServiceUtilApplication app = (ServiceUtilApplication) getApplication();
		app.saveBooleanPref(getApplicationContext(),
				app.mailReceiverRunningKey, false);

		super.onStop();
	}

	private MyReceiveMailBroadcastReceiver receiveReceiver;

	private AuthoityListenerReceiver authorityReceiver;

	/**
	 * Acts only on the application's receiveKey action and branches on the integer under
	 * connectKey in the extras.
	 */
	public static class MyReceiveMailBroadcastReceiver extends BroadcastReceiver {

		final MailboxReceiverActivity mailboxActivity;

		public MyReceiveMailBroadcastReceiver(final MailboxReceiverActivity mailboxActivity)
		{
			this.mailboxActivity = mailboxActivity;
		}
		
		
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.d("main", "action====" + action);

			ServiceUtilApplication app = ((ServiceUtilApplication) mailboxActivity
					.getApplication());

			if (app.receiveKey.equals(action)) {
				Bundle bundle = intent.getExtras();
				Log.d("main",
						"backUI_connect====" + bundle.getInt(app.connectKey));
				// For 1000, it acts only when isActionStop is true: it reloads the list, sounds
				// the ring, and reports the total and succeeded counts.
				if (bundle.getInt(app.connectKey) == 1000) {
					Log.d("main",
							"isActionStop===" + bundle.getBoolean("isActionStop"));
					if (bundle.getBoolean("isActionStop")) {

						mailboxActivity.dismissProgress();
						if (mailboxActivity.searchMode == 1) {
							mailboxActivity.loadMails(mailboxActivity.searchQuery);
						} else {
							mailboxActivity.loadMails(null);
						}
						mailboxActivity.refreshList();

						int total = bundle.getInt("total");
						int succeed = bundle.getInt("succeed");

						// The ring plays only when findCurrentTimeSlot(null) returns null.
						if (app.findCurrentTimeSlot(null) != null) {

							Log.d("eee", "onReceiveMailStop  in SilenceTime");
						} else {

							((ServiceUtilApplication) mailboxActivity
									.getApplication()).playNewMailRing();
						}

						AlertDialog.Builder b = new android.app.AlertDialog.Builder(
								mailboxActivity);
						if (total > 0) {
							b.setTitle("收到新邮件");
						} else {
							b.setTitle("没有新邮件");
						}
						b.setMessage("一共" + total + "封邮件，成功收取" + succeed + "封邮件");
						b.setPositiveButton("确定", new NewMailConfirmListener(this, app)).show();
					}
				} else if (bundle.getInt(app.connectKey) == 3000) {
					mailboxActivity.dismissProgress();
					Toast.makeText(mailboxActivity.getApplicationContext(),
							"取消接收邮件成功！", Toast.LENGTH_LONG).show();
					if (mailboxActivity.searchMode == 1) {
						mailboxActivity.loadMails(mailboxActivity.searchQuery);
					} else {
						mailboxActivity.loadMails(null);
					}
					mailboxActivity.refreshList();
				} else if (bundle.getInt(app.connectKey) == -111) {

					mailboxActivity.dismissProgress();
				} else {
					mailboxActivity.dismissProgress();
					AlertDialog.Builder builder = new AlertDialog.Builder(mailboxActivity).setTitle("注意!")
							.setMessage("网络连接失败,请稍后再试!").setPositiveButton("确定",
									new ConnectFailConfirmListener(this));
					builder.show();
				}
			}
		}
	}

	/**
	 * Adds only a reference to the mailbox activity; all other behaviour comes from
	 * PasswordVerifyReceiver.
	 */
	public static class AuthoityListenerReceiver extends PasswordVerifyReceiver {

		final MailboxReceiverActivity mailboxActivity;

		public AuthoityListenerReceiver(final MailboxReceiverActivity mailboxActivity, final Activity activity,
				final ActivityState state) {
			super(activity, state);
			this.mailboxActivity = mailboxActivity;
		}
	}

	/**
	 * Finishes the activity it holds on any broadcast it receives; onCreate registers it only for
	 * "ResetActivityClose".
	 */
	static class MyResetBroadcastReceiver extends BroadcastReceiver {

		final MailboxReceiverActivity mailboxActivity;

		MyResetBroadcastReceiver(final MailboxReceiverActivity mailboxActivity) {
			this.mailboxActivity = mailboxActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("eee", "BroadcastCloseActivity onReceive");

			mailboxActivity.finish();
		}
	}
}
