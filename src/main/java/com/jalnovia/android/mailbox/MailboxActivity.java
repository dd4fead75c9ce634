/*
 * Shows one mail folder, chosen by the launching intent, as a list paged twelve rows at a time,
 * with long-press actions on a row and an options menu for send or refresh, compose, sort and
 * search. Data takes two steps: loadMails fills mailList from the database helper for folderId,
 * sortOrder and an optional query, then refreshList has emailService cut page currentPage out of
 * that list and rebuilds the adapter and the page label. Database changes run loadMails then
 * refreshList, while paging runs refreshList alone. searchMode and searchQuery, set by onNewIntent
 * and cleared by the back key, decide whether reloads filter, and two broadcast receivers live
 * from onCreate to onDestroy.
 */
package com.jalnovia.android.mailbox;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.android.compose.MessageComposeActivity;
import com.jalnovia.config.GlobalConfig;
import com.jalnovia.db.ConfigException;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.db.Folder;
import com.jalnovia.db.MailInfo;
import com.jalnovia.smsmail.mobile.model.MailResult;
import com.jalnovia.smsmail.mobile.service.BroadcastCloseActivity;
import com.jalnovia.smsmail.mobile.service.EmailService;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;
import com.jalnovia.smsmail.mobile.service.impl.EmailServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件箱视界
 */
public class MailboxActivity extends BroadcastCloseActivity {
	/**
	 * Shared service instance that pages the loaded list and performs deletions against the mail
	 * store path.
	 */
	private EmailService emailService = EmailServiceImpl.getInstance();

	/**
	 * One-based page shown; refreshList replaces it with the page number the service reports after
	 * each query.
	 */
	int currentPage = 1;

	/**
	 * Page requested through the pageNum extra; only a positive value replaces the default page 1.
	 */
	private int startPage = 0;

	/**
	 * Rows per page, passed both to queryMails and to deleteMailInPage.
	 */
	private int pageSize = 12;

	/**
	 * Folder shown; onCreate sets it, and from the titles it assigns, 2 is the to-send box, 3
	 * sent, 4 draft and 5 junk, while the move dialog labels 1 as the inbox. It stays 0 when the
	 * type extra matches no case.
	 */
	int folderId = 0;

	/**
	 * Last page from refreshList; null until a query succeeds, and the paging buttons and the open
	 * action read it.
	 */
	MailResult pageResult;

	/**
	 * Database helper taken from the application and closed after each use, including on
	 * ConfigException.
	 */
	ConfigManager mailService = null;

	MailboxAdapter mailAdapter;

	/**
	 * Full sorted, possibly filtered list from loadMails; refreshList only slices it, so it must
	 * be reloaded after any database change.
	 */
	List mailList;

	/**
	 * Read from the order extra with default 0; SortListener later stores 1 to 6.
	 */
	int sortOrder = 0;

	public ProgressDialog progressDialog = null;

	private MailboxActivity$SendMailBroadcastReceiver sendMailReceiver;

	private MailboxActivity$AuthoityListenerReceiver authorityReceiver;

	/**
	 * Saved by onCreateContextMenu so the item and dialog handlers can find the long-pressed row
	 * by position.
	 */
	AdapterView.AdapterContextMenuInfo contextMenuInfo;

	/**
	 * Query from the last non-empty ACTION_SEARCH; reused by reloads while searchMode is 1.
	 */
	public String searchQuery;

	/**
	 * 1 while the list is filtered by searchQuery, 0 otherwise; the back key resets it.
	 */
	public int searchMode;

	/**
	 * Passed to every MailboxAdapter that refreshList creates.
	 */
	private Folder mailInfoHolder;

	/**
	 * 邮件列表
	 */
	private ListView mailListView;

	/**
	 * Reads folder, page and order from the intent, builds the list screen and registers both
	 * receivers; the list itself is filled later by onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("fff", this.getClass().getSimpleName() + ".TaskID:::" + this.getTaskId() + "::isTaskRoot::"
				+ this.isTaskRoot());
		// Typed keys that nothing else handles start a local search.
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

		// The caller sends a drawable resource id naming a system box, or -1 for a user folder
		// whose id and name come in further extras.
		int mailId = getIntent().getIntExtra("com.jalnovia.android.mailbox.MailBoxActivity_type", 1);

		startPage = getIntent().getIntExtra("pageNum", 0);
		if (startPage > 0) {
			currentPage = startPage;
		}

		sortOrder = getIntent().getIntExtra("order", 0);

		mailInfoHolder = new Folder();

		// 设置标题
		switch (mailId) {
		case -1: {
			// The long id goes through its decimal string into an int, e.g. 7L becomes 7; a value
			// beyond int range throws NumberFormatException. A missing extra gives folder 1.
			folderId = Integer.parseInt(String.valueOf(getIntent().getLongExtra(
					"com.jalnovia.android.mailbox.MailBoxActivity_myfolderid", 1L)));
			setTitle(getIntent().getStringExtra("com.jalnovia.android.mailbox.MailBoxActivity_myfoldername"));
			break;
		}

		case R.drawable.draft02: {
			folderId = 4;
			setTitle(R.string.mailbox_draft);
			break;
		}

		case R.drawable.outbox02: {
			folderId = 2;
			setTitle(R.string.mailbox_tosend);
			break;
		}

		case R.drawable.recyclebin02: {
			folderId = 5;
			setTitle(R.string.mailbox_junkmail);
			break;
		}

		case R.drawable.sendbox02: {
			folderId = 3;
			setTitle(R.string.mailbox_send);
			break;
		}

		default:
			break;
		}

		setContentView(R.layout.mailbox);
		mailListView = (ListView) findViewById(R.id.MailBox);

		// A tap only greys the row title; opening a mail goes through the context menu.
		mailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView titleView = (TextView) view.findViewById(R.id.row_title);
				titleView.setTextColor(Color.GRAY);
			}
		});

		/*
		 * 把邮箱列表注册到context菜单中去
		 */
		registerForContextMenu(mailListView);

		Button prevBtn = (Button) findViewById(R.id.prevbtn);
		Button nextBtn = (Button) findViewById(R.id.nextbtn);

		// Both buttons share one listener that tells them apart by view id.
		prevBtn.setOnClickListener(pageClickListener);
		nextBtn.setOnClickListener(pageClickListener);

		// 注册发信广播
		sendMailReceiver = new MailboxActivity$SendMailBroadcastReceiver(this);
		// The receiver hears only the application's sendKey action; onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(((ServiceUtilApplication) getApplication()).sendKey);
		registerReceiver(sendMailReceiver, intentFilter);

		// This activity is passed both as the close target and as the activity state.
		authorityReceiver = new MailboxActivity$AuthoityListenerReceiver(this, this, this);
		IntentFilter filter = new IntentFilter(GlobalConfig.authorityAction);
		registerReceiver(authorityReceiver, filter);
	}

	/**
	 * The send receiver calls this on every final send status to remove the progress dialog shown
	 * by the send option.
	 */
	@Override
	public void onCloseSignal() {
		// 去掉发送等待框
		if (this.progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * A non-empty query searches the folder and a null or empty one loads it whole, both ordered
	 * by sortOrder. On ConfigException mailList keeps its previous contents.
	 */
	final void loadMails(String query) {
		try {
			mailService = ((ServiceUtilApplication) getApplication()).getMdbHelper();
			if (query != null && !query.equals("")) {
				mailList = mailService.searchFolderMails(folderId, sortOrder, query);
			} else {
				mailList = mailService.queryFolderMails(folderId, sortOrder);
			}
			mailService.close();
		} catch (ConfigException ce) {
			mailService.close();
			ce.printStackTrace();
		}
	}

	/**
	 * r picks the success or failure title; e.g. total 5 and succ 3 with r false gives the failure
	 * title and the counts 5 and 3 in the message.
	 */
	final void showSendResult(boolean r, int total, int succ) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		int resId = R.string.compose_send_success;
		alertDialog.setTitle(r ? resId : R.string.compose_send_fail);
		String message = String.format(" 共发送 %d 封,成功发送 %d 封。", total, succ);
		alertDialog.setMessage(message);
		alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		alertDialog.show();

	}

	/**
	 * Asks emailService for page currentPage of mailList in rows of pageSize and shows it with a
	 * new adapter and a (page/count) label.
	 */
	final void refreshList() {
		try {
			mailService = ((ServiceUtilApplication) getApplication()).getMdbHelper();
			pageResult = emailService.queryMails(mailList, currentPage, pageSize);
			mailService.close();
		} catch (ConfigException ce) {
			mailService.close();
			ce.printStackTrace();
		}
		// pageResult is not cleared on ConfigException, so the earlier page is redrawn; this
		// return is reached only when no page exists at all.
		if (pageResult == null) {
			return;
		}
		List ll;
		List mails = pageResult.getMailList();
		// A null page list becomes an empty one so the adapter always gets a list.
		if (mails == null) {
			ll = new ArrayList();
		} else {
			ll = mails;
		}
		mailAdapter = new MailboxAdapter(this, getLayoutInflater(), ll, mailInfoHolder);

		TextView info = (TextView) findViewById(R.id.pageInfo);

		// The page number comes from the result, so the label and later paging follow the page
		// actually returned, e.g. (2/5).
		currentPage = pageResult.getCurrentPage();

		info.setText("(" + currentPage + "/" + pageResult.getPageCount() + ")");

		mailListView.setAdapter(mailAdapter);
	}

	/**
	 * Destructive items ask for confirmation first; their yes button changes the database, then
	 * reloads the unfiltered folder with loadMails(null) and refreshList.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean toreturn = false;
		switch (item.getItemId()) {
		case R.id.mailbox_delete: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定要删除吗?").setCancelable(false).setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try {
						mailService = ((ServiceUtilApplication) getApplication()).getMdbHelper();
						// The mail id is read from the adapter at the position saved when the menu
						// opened.
						emailService.deleteMail(((ServiceUtilApplication) getApplication()).getRealTotalPath(), folderId, mailAdapter
								.getItemId(contextMenuInfo.position));
						mailService.close();
					} catch (ConfigException ce) {
						mailService.close();
						ce.printStackTrace();
					}
					loadMails(null);
					refreshList();
				}
			}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			return true;
		}
		case R.id.mailbox_delete_currentpage: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定要删除吗?").setCancelable(false).setPositiveButton("是", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					try {
						mailService = ((ServiceUtilApplication) getApplication()).getMdbHelper();
						// Deletes by folder, page number and page size rather than by the ids
						// shown.
						emailService.deleteMailInPage(((ServiceUtilApplication) getApplication()).getRealTotalPath(), folderId,
								currentPage, pageSize);
						mailService.close();
					} catch (ConfigException ce) {
						mailService.close();
						ce.printStackTrace();
					}
					loadMails(null);
					refreshList();
				}
			}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
			return true;
		}
		case R.id.mailbox_delete_all: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定要删除吗?").setCancelable(false).setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try {
						mailService = ((ServiceUtilApplication) getApplication()).getMdbHelper();
						// In the inbox -1 is passed in place of the folder id; every other folder
						// passes its own.
						if (folderId == 1)
							emailService
									.deleteMailsByFolderId(((ServiceUtilApplication) getApplication()).getRealTotalPath(), -1);
						else
							emailService.deleteMailsByFolderId(((ServiceUtilApplication) getApplication()).getRealTotalPath(), folderId);
						mailService.close();
					} catch (ConfigException ce) {
						mailService.close();
						ce.printStackTrace();
					}
					loadMails(null);
					refreshList();
				}
			}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
			return true;
		}

		case R.id.mailbox_resend: {
			Intent intent = new Intent();
			intent.setClass(this, MessageComposeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("to_compose_folder", folderId);
			// Resend also passes the current page and sort order, which reply, reply-all and
			// forward leave out.
			bundle.putLong("to_compose_msgID", mailAdapter.getItemId(contextMenuInfo.position));
			bundle.putString("compose_command", "resend");
			bundle.putInt("pageNum", currentPage);
			bundle.putInt("order", sortOrder);
			intent.putExtras(bundle);
			startActivity(intent);

			return true;
		}

		case R.id.mailbox_open: {
			MailInfo mailInfo = mailAdapter.getItem(contextMenuInfo.position);
			ArrayList<String> emailIds = new ArrayList<String>();
			// Ids of every mail on the current page go to the detail screen as strings.
			for (MailInfo pageMail : pageResult.getMailList()) {
				emailIds.add(String.valueOf(pageMail.getMailId()));
			}
			Intent intent = new Intent();
			// Drafts reopen in the composer with the edit command and the mail's own folder; other
			// folders open the detail screen.
			if (folderId == 4) {
				intent.setClass(this, MessageComposeActivity.class);
				Bundle bundle = new Bundle();

				bundle.putInt("to_compose_folder", mailInfo.getFolderId());
				bundle.putLong("to_compose_msgID", mailInfo.getMailId());
				bundle.putString("compose_command", "edit");
				bundle.putInt("pageNum", currentPage);
				bundle.putInt("order", sortOrder);
				intent.putExtras(bundle);
				startActivity(intent);

			} else {
				intent.setClass(this, MailInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("com.jalnovia.android.mailbox.MailInfoActivity_folderId", mailInfo.getFolderId());
				bundle.putLong("com.jalnovia.android.mailbox.MailInfoActivity_emailId", mailInfo.getMailId());
				bundle.putStringArrayList("com.jalnovia.android.mailbox.MailInfoActivity_emailIdList", emailIds);
				bundle.putInt("pageNum", currentPage);
				bundle.putInt("order", sortOrder);

				intent.putExtras(bundle);
				startActivity(intent);
			}
			return true;
		}

		case R.id.mailbox_reply: {
			Intent intent = new Intent();
			intent.setClass(MailboxActivity.this, MessageComposeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("to_compose_folder", folderId);
			bundle.putLong("to_compose_msgID", mailAdapter.getItemId(contextMenuInfo.position));
			// Reply, reply-all and forward differ only in the command string: replay, replayAll or
			// forward.
			bundle.putString("compose_command", "replay");
			intent.putExtras(bundle);
			startActivity(intent);
			return true;
		}

		case R.id.mailbox_reply_all: {
			Intent intent = new Intent();
			intent.setClass(MailboxActivity.this, MessageComposeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("to_compose_folder", folderId);
			bundle.putLong("to_compose_msgID", mailAdapter.getItemId(contextMenuInfo.position));
			bundle.putString("compose_command", "replayAll");
			intent.putExtras(bundle);
			startActivity(intent);
			return true;
		}

		case R.id.mailbox_transpond: {
			Intent intent = new Intent();
			intent.setClass(MailboxActivity.this, MessageComposeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("to_compose_folder", folderId);
			bundle.putLong("to_compose_msgID", mailAdapter.getItemId(contextMenuInfo.position));
			bundle.putString("compose_command", "forward");
			intent.putExtras(bundle);
			startActivity(intent);
			return true;
		}

		case R.id.mailbox_move: {
			LayoutInflater factory = LayoutInflater.from(this);
			final View moveto2folder = factory.inflate(R.layout.folderlist, null);
			final RadioGroup moveto2folderid = (RadioGroup) moveto2folder.findViewById(R.id.radiomenu);

			// 读取己经创建的文件夹名称，并放在一个List中，备移动时选择
			List tmpMyFolder = null;
			try {
				mailService = ((ServiceUtilApplication) getApplication()).getMdbHelper();
				tmpMyFolder = mailService.queryFolders(false);
				mailService.close();
			} catch (ConfigException ce) {
				mailService.close();
				ce.printStackTrace();
			}
			// The radios take folder ids as view ids, so the checked radio id is the target
			// folder; radio 1, the inbox, is preselected.
			RadioButton tmpRadioButton1 = new RadioButton(this);
			tmpRadioButton1.setId(Integer.parseInt(String.valueOf(1)));
			tmpRadioButton1.setText("收件箱");
			moveto2folderid.addView(tmpRadioButton1);
			moveto2folderid.check(tmpRadioButton1.getId());
			// 将文件夹中所有文件夹建立成RadioGroup
			if (tmpMyFolder != null) {
				for (int i = 0; i < tmpMyFolder.size(); i++) {
					RadioButton tmpRadioButton = new RadioButton(this);
					tmpRadioButton.setId(Integer.parseInt(String.valueOf(((Folder) tmpMyFolder.get(i)).getId())));
					tmpRadioButton.setText(((Folder) tmpMyFolder.get(i)).getName());
					moveto2folderid.addView(tmpRadioButton);
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择文件夹");
			builder.setView(moveto2folder);
			builder.setCancelable(false);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try {
						mailService = ((ServiceUtilApplication) getApplication()).getMdbHelper();

						// Gets the mail id and the checked radio id, which is the chosen folder.
						mailService.updateReadStatusById(mailAdapter.getItemId(contextMenuInfo.position), moveto2folderid
								.getCheckedRadioButtonId());
						mailService.close();
					} catch (ConfigException ce) {
						mailService.close();
						ce.printStackTrace();
					}
					loadMails(null);
					refreshList();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();

			return true;
		}
		case R.id.comeback: {
			LayoutInflater factory = LayoutInflater.from(this);
			final View moveto2folder = factory.inflate(R.layout.folderlist, null);
			final RadioGroup moveto2folderid = (RadioGroup) moveto2folder.findViewById(R.id.radiomenu);

			// The choices depend on the mail's original folder; see addFolderRadios.
			addFolderRadios(mailAdapter.getItem(contextMenuInfo.position), moveto2folderid);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("恢复至").setView(moveto2folder).setCancelable(false).setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								mailService = ((ServiceUtilApplication) getApplication()).getMdbHelper();
								mailService.updateReadStatusById(mailAdapter.getItemId(contextMenuInfo.position),
										moveto2folderid.getCheckedRadioButtonId());
								mailService.close();
							} catch (ConfigException ce) {
								mailService.close();
								ce.printStackTrace();
							}
							loadMails(null);
							refreshList();
						}

					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
			return true;
		}

		default:
			toreturn = super.onContextItemSelected(item);
		}

		return toreturn;
	}

	/**
	 * A mail from drafts, to-send or sent (4, 2, 3) gets only its original box, preselected; any
	 * other origin gets the inbox, preselected, plus every user folder. Each radio's id is the
	 * folder id it stands for.
	 */
	public void addFolderRadios(MailInfo mailInfo, RadioGroup rg) {
		int fromMailboxId = mailInfo.getOriginalFolderId();
		switch (fromMailboxId) {
		case 4: {
			// 草稿箱显示“草稿”select按钮
			RadioButton tmpRadioButton1 = new RadioButton(this);
			tmpRadioButton1.setId(Integer.parseInt(String.valueOf(4)));
			tmpRadioButton1.setText("草稿");
			rg.addView(tmpRadioButton1);
			rg.check(tmpRadioButton1.getId());
			break;
		}

		case 3: {
			// 已发送箱显示“已发送”select按钮
			RadioButton tmpRadioButton1 = new RadioButton(this);
			tmpRadioButton1.setId(Integer.parseInt(String.valueOf(3)));
			tmpRadioButton1.setText("已发送");
			rg.addView(tmpRadioButton1);
			rg.check(tmpRadioButton1.getId());
			break;
		}

		case 2: {
			// 发件箱显示“发件箱”select按钮
			RadioButton tmpRadioButton1 = new RadioButton(this);
			tmpRadioButton1.setId(Integer.parseInt(String.valueOf(2)));
			tmpRadioButton1.setText("发件箱");
			rg.addView(tmpRadioButton1);
			rg.check(tmpRadioButton1.getId());
			break;
		}

		default: {
			List tmpMyFolder = null;
			try {
				mailService = ((ServiceUtilApplication) getApplication()).getMdbHelper();
				tmpMyFolder = mailService.queryFolders(false);
				mailService.close();
			} catch (ConfigException ce) {
				mailService.close();
				ce.printStackTrace();
			}
			RadioButton tmpRadioButton1 = new RadioButton(this);
			tmpRadioButton1.setId(Integer.parseInt(String.valueOf(1)));
			tmpRadioButton1.setText("收件箱");
			rg.addView(tmpRadioButton1);
			rg.check(tmpRadioButton1.getId());
			// 将文件夹中所有文件夹建立成RadioGroup
			if (tmpMyFolder != null) {
				for (int i = 0; i < tmpMyFolder.size(); i++) {
					RadioButton tmpRadioButton = new RadioButton(this);
					tmpRadioButton.setId(Integer.parseInt(String.valueOf(((Folder) tmpMyFolder.get(i)).getId())));
					tmpRadioButton.setText(((Folder) tmpMyFolder.get(i)).getName());
					rg.addView(tmpRadioButton);
				}
			}
		}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info;
		info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		contextMenuInfo = info;
		// contextMenuInfo is kept because the item and dialog handlers later read its position,
		// and the header shows that row's subject.
		menu.setHeaderTitle(mailAdapter.getItem(contextMenuInfo.position).getSubject());

		menu.add(0, R.id.mailbox_open, 0, "打开");
		menu.add(0, R.id.mailbox_delete, 0, "删除");
		menu.add(0, R.id.mailbox_delete_currentpage, 0, "删除当前页");
		menu.add(0, R.id.mailbox_delete_all, 0, "删除所有");
		// Open and the three deletes appear in every folder; the inbox adds move, forward and
		// reply items here.
		switch (folderId) {
		case 1:
			menu.add(0, R.id.mailbox_move, 0, "移动");
			menu.add(0, R.id.mailbox_transpond, 0, "转发");
			menu.add(0, R.id.mailbox_reply, 0, "回复");
			menu.add(0, R.id.mailbox_reply_all, 0, "回复全部");
			break;
		}
		// User folders and an unset folder get move, forward, reply and reply-all; inbox gets them above.
		if (folderId != 1 && folderId != 4 && folderId != 2 && folderId != 5 && folderId != 3) {
			menu.add(0, R.id.mailbox_move, 0, "移动");
			menu.add(0, R.id.mailbox_transpond, 0, "转发");
			menu.add(0, R.id.mailbox_reply, 0, "回复");
			menu.add(0, R.id.mailbox_reply_all, 0, "回复全部");
		}
		// Sent mail can be resent, and junk mail restored to a folder.
		if (folderId == 3) {
			menu.add(0, R.id.mailbox_resend, 0, "再次发送");
		}
		if (folderId == 5) {
			menu.add(0, R.id.comeback, 0, "恢复");
		}
	}

	/**
	 * OptionsMenu项目的id，写信
	 */
	private static final int OPTIONSMENU_COMPOSE_ID = 0x1;

	/**
	 * OptionsMenu项目的id，排序
	 */
	private static final int OPTIONSMENU_SORT_ID = 0x2;

	/**
	 * OptionsMenu项目的id，搜索
	 */
	private static final int OPTIONSMENU_SEARCH_ID = 0x3;

	/**
	 * OptionsMenu项目的id，发送或刷新
	 */
	private static final int OPTIONSMENU_SEND_ID = 0x0;

	/**
	 * One item with id 0 is labelled send in the to-send box and refresh elsewhere; sort and
	 * search appear only while isShowHideEnabled is false, and sort never for boxes 2 to 5.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		if (folderId == 2) {
			menu.add(0, OPTIONSMENU_SEND_ID, 0, "发送").setIcon(R.drawable.ic_menu_send);
		} else {
			menu.add(0, OPTIONSMENU_SEND_ID, 0, "刷新").setIcon(R.drawable.maillist_refresh);
		}
		menu.add(0, OPTIONSMENU_COMPOSE_ID, 0, "撰写").setIcon(R.drawable.maillist_write);

		if (!((ServiceUtilApplication) getApplication()).isShowHideEnabled()) {
			if (folderId != 4 && folderId != 2 && folderId != 3 && folderId != 5) {
				menu.add(0, OPTIONSMENU_SORT_ID, 0, "排序").setIcon(R.drawable.maillist_order);
			}
			menu.add(0, OPTIONSMENU_SEARCH_ID, 0, "搜索").setIcon(R.drawable.search_menu);
		}

		return true;
	}

	/**
	 * Compose finishes this screen after starting the composer. Sort and search fall through to
	 * return false; send and refresh return true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case OPTIONSMENU_COMPOSE_ID: {
			Intent intent = new Intent();
			intent.setClass(this, MessageComposeActivity.class);
			startActivity(intent);
			finish();
			return true;
		}

		case OPTIONSMENU_SORT_ID: {
			SortListener listener = new SortListener();

			// Picking item i stores sortOrder i + 1, e.g. the subject item at index 5 gives 6.
			String[] sorts = new String[] { "日期", "发件人地址", "已读", "未读", "重要性", "主题" };

			new AlertDialog.Builder(this).setTitle("排序").setItems(sorts, listener).setPositiveButton("取消", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
				}
			}).show();

			break;
		}

		case OPTIONSMENU_SEARCH_ID: {
			this.onSearchRequested();
			break;
		}

		case OPTIONSMENU_SEND_ID: {
			// In the to-send box nothing happens when it is empty, and a true result from the
			// network check ends the handler without sending.
			if (folderId == 2) {
				List list = null;
				try {
					mailService = ((ServiceUtilApplication) getApplication()).getMdbHelper();
					list = mailService.queryFolderMails(folderId, sortOrder);
					mailService.close();
				} catch (ConfigException ce) {
					mailService.close();
				}

				if (list != null && list.size() > 0) {
					if (((ServiceUtilApplication) getApplication()).checkNetworkAndShowError(true, MailboxActivity.this))
						return true;
					// The send request goes out as a mailoperate broadcast; the send receiver
					// later closes the dialog via onCloseSignal, and cancelling it calls
					// stopSendReceiveTask.
					Intent intent = new Intent("mailoperate");
					Bundle bundle = new Bundle();
					bundle.putString("mailoperate", "send");
					intent.putExtras(bundle);
					MailboxActivity.this.sendBroadcast(intent);
					progressDialog = ProgressDialog.show(this, this.getString(R.string.waittipcancelreceive),
							this.getString(R.string.sendmail), true, true, new DialogInterface.OnCancelListener() {

								public void onCancel(DialogInterface arg0) {
									com.jalnovia.smsmail.mobile.enter.logic.SmsMailInnerApi.stopSendReceiveTask(MailboxActivity.this);
									arg0.dismiss();
								}
							});

				}
			} else {
				// Reloads the folder, or the current search, before paging.
				loadMails(searchMode == 1 ? searchQuery : null);
				refreshList();
			}

			return true;
		}
		}
		return false;
	}

	/**
	 * Back first leaves search mode and reloads the whole folder; only a back press outside search
	 * finishes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean toreturn = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("eee", "onKeyDown  KEYCODE_BACK");
			if (searchMode == 1) {
				searchMode = 0;
				loadMails(null);
				refreshList();
			} else {
				finish();
			}
		} else {
			toreturn = super.onKeyDown(keyCode, event);
		}
		return toreturn;
	}

	/*
	 * 点击‘上页’和‘下页’的监听器
	 */
	private View.OnClickListener pageClickListener = new View.OnClickListener() {
		// Paging only re-slices mailList without a database reload. Next stops at the last page
		// and previous at page 1, e.g. on page 3 of 3 next does nothing.
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.nextbtn: {
				if (pageResult != null && currentPage != pageResult.getPageCount()) {
					// Scrolls the list to its first row before showing the new page.
					mailListView.setSelection(0);
					currentPage = currentPage + 1;
					refreshList();

				}
				break;
			}
			case R.id.prevbtn: {
				if (pageResult != null && currentPage != 1) {
					mailListView.setSelection(0);
					currentPage = currentPage - 1;
					refreshList();

				}
				break;
			}
			}
		}
	};

	/**
	 * 排序监听器
	 */
	class SortListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) { // 排序序号从1开始，which从0开始
			sortOrder = which + 1;
			loadMails(null);
			refreshList();
		}
	}

	/**
	 * Unregisters the two receivers registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		Log.i("fff", this.getClass().getSimpleName() + ".Destroy");

		if (sendMailReceiver != null) {
			unregisterReceiver(sendMailReceiver);
		}
		if (authorityReceiver != null) {
			unregisterReceiver(authorityReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("fff", this.getClass().getSimpleName() + "::onResume:::" + hasWindowFocus());

	}

	@Override
	protected void onPause() {
		Log.d("fff", this.getClass().getSimpleName() + "::onPause:::" + hasWindowFocus());

		super.onPause();
	}

	/**
	 * Reloads before super.onStart each time the screen becomes visible, keeping the search filter
	 * while searchMode is 1, so changes made in other screens show on return.
	 */
	@Override
	protected void onStart() {
		if (searchMode == 1) {
			this.loadMails(searchQuery);
		} else {
			this.loadMails(null);
		}
		this.refreshList();
		super.onStart();
	}

	/**
	 * Only a non-empty ACTION_SEARCH query enters search mode; an empty one leaves the current
	 * list and mode unchanged.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("eee", "MailboxActivity:::onNewIntent:::" + intent.getAction());
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			searchQuery = intent.getStringExtra(SearchManager.QUERY);
			if (searchQuery != null && !searchQuery.equals("")) {
				Log.i("eee", "MailboxActivity:::onNewIntent:::" + searchQuery);
				searchMode = 1;
				loadMails(searchQuery);

				refreshList();

			}

		}
		super.onNewIntent(intent);
	}

	/**
	 * Runs each time the menu opens, removing or re-adding sort and search so a change in
	 * isShowHideEnabled after onCreateOptionsMenu takes effect.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if (((ServiceUtilApplication) getApplication()).isShowHideEnabled()) {
			menu.removeItem(OPTIONSMENU_SORT_ID);
			menu.removeItem(OPTIONSMENU_SEARCH_ID);

		} else {
			if (folderId != 4 && folderId != 2 && folderId != 3 && folderId != 5) {
				if (menu.findItem(OPTIONSMENU_SORT_ID) == null) {
					menu.add(0, OPTIONSMENU_SORT_ID, 0, "排序").setIcon(R.drawable.maillist_order);
				}
			}
			if (menu.findItem(OPTIONSMENU_SEARCH_ID) == null) {
				menu.add(0, OPTIONSMENU_SEARCH_ID, 0, "搜索 ").setIcon(R.drawable.search_menu);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
}
