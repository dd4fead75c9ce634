package com.jalnovia.mail.ui.mainpage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.ui.mainpage.item.AccountDrawerItem;
import com.melletix.k9.activity.FolderInfoHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's accounts: one row per account (its address in drawer_item_bg, the part a tap opens)
 * and, under the current account, its folders with their unread counts (in expand_layout, which
 * the slide-expandable wrapper opens and closes). A tap on a folder reaches the item click listener
 * with the folder's index. The folders are the current account's, as FolderSyncController loads
 * them; getItem gives the folder at an index.
 */
public class DrawerAccountAdapter extends BaseAdapter {

	private final Context context;
	private final List<AccountDrawerItem> accounts;
	private List<FolderInfoHolder> folders;
	private AdapterView.OnItemClickListener itemClickListener;
	/** Whether the current account's folders are listed. */
	private boolean expanded;
	/** Whether an account row is open (rows then show which account is current). */
	private boolean selectMode;

	public DrawerAccountAdapter(Context context, List<AccountDrawerItem> accounts,
			List<FolderInfoHolder> folders) {
		this.context = context;
		this.accounts = accounts;
		this.folders = folders == null ? new ArrayList<FolderInfoHolder>() : folders;
	}

	public List<FolderInfoHolder> getFolders() {
		return folders;
	}

	public void setFolders(List<FolderInfoHolder> folders) {
		this.folders = folders == null ? new ArrayList<FolderInfoHolder>() : folders;
		notifyDataSetChanged();
	}

	/** The index of the folder of that name, or -1. */
	public int getFolderIndex(String name) {
		for (int i = 0; i < folders.size(); i++) {
			if (folders.get(i) != null && folders.get(i).name.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The folders listed first, in this order, each under its server name and its shown name: inbox,
	 * starred, drafts, outbox, sent, trash, junk. User folders come after them.
	 */
	private String[][] specialFolders() {
		return new String[][] {
				{ "INBOX", context.getString(R.string.k9_special_mailbox_name_inbox) },
				{ context.getString(R.string.special_mailbox_name_flagged) },
				{ "Draft", context.getString(R.string.special_mailbox_name_drafts) },
				{ "Womail_INTERNAL_OUTBOX", context.getString(R.string.k9_special_mailbox_name_outbox) },
				{ "Sent", context.getString(R.string.special_mailbox_name_sent) },
				{ "Trash", context.getString(R.string.special_mailbox_name_trash) },
				{ "Junkmail", "垃圾邮件" } };
	}

	public int getSpecialFolderCount() {
		return specialFolders().length;
	}

	/** The place of a special folder (by its shown name) among the special folders, or -1. */
	public int getSpecialIndex(String displayName) {
		String[][] special = specialFolders();
		for (int i = 0; i < special.length; i++) {
			for (String name : special[i]) {
				if (name.equals(displayName)) {
					return i;
				}
			}
		}
		return -1;
	}

	public FolderInfoHolder getFolder(String name) {
		int index = getFolderIndex(name);
		return index < 0 ? null : folders.get(index);
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < folders.size() ? folders.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.drawer_account_item, parent, false);
		}
		AccountDrawerItem item = accounts.get(position);
		String mail = item.getName();
		boolean current = mail != null && mail.equals(MailAccountService.getInstance().getCurrentMail());
		TextView name = (TextView) convertView.findViewById(R.id.drawer_account_name);
		name.setText(mail);
		name.setTextColor(selectMode && current ? Color.rgb(0x3f, 0x6f, 0xb5) : Color.rgb(0x22, 0x22, 0x22));
		TextView count = (TextView) convertView.findViewById(R.id.drawer_account_count);
		int unread = current ? unreadInFolders() : 0;
		count.setText(unread > 0 ? String.valueOf(unread) : "");

		LinearLayout folderList = (LinearLayout) convertView.findViewById(R.id.expand_layout);
		folderList.removeAllViews();
		if (expanded && current) {
			LayoutInflater inflater = LayoutInflater.from(context);
			for (int i = 0; i < folders.size(); i++) {
				FolderInfoHolder folder = folders.get(i);
				if (folder == null) {
					continue;
				}
				View row = inflater.inflate(R.layout.drawer_folder_item, folderList, false);
				((TextView) row.findViewById(R.id.drawer_folder_name)).setText(
						folder.displayName != null ? folder.displayName : folder.name);
				((TextView) row.findViewById(R.id.drawer_folder_count)).setText(
						folder.unreadMessageCount > 0 ? String.valueOf(folder.unreadMessageCount) : "");
				row.setSelected(folder.name.equals(MailAccountService.getInstance().getCurrentFolder()));
				final int index = i;
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onItemClick(null, v, index, index);
						}
					}
				});
				folderList.addView(row);
			}
		}
		return convertView;
	}

	private int unreadInFolders() {
		for (FolderInfoHolder folder : folders) {
			if (folder != null && "INBOX".equals(folder.name)) {
				return folder.unreadMessageCount;
			}
		}
		return 0;
	}
}
