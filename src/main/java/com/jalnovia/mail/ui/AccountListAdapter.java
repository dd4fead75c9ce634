/*
 * Backs a list view with a fixed array of accounts, one two-line row each. Positions double as
 * item ids. getView fills either a recycled row or a new one from the account at that position.
 */
package com.jalnovia.mail.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melletix.k9.Account;

/**
 * Rows of mail accounts: each account's name, with its address under it when showEmail is set.
 */
public class AccountListAdapter extends BaseAdapter {
	private final Context context;
	private final Account[] accounts;
	private final boolean showEmail;

	public AccountListAdapter(Context context, Account[] accounts, boolean showEmail) {
		this.context = context;
		this.accounts = accounts;
		this.showEmail = showEmail;
	}

	@Override
	public int getCount() {
		return accounts.length;
	}

	@Override
	public Object getItem(int position) {
		return accounts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the row the list hands back when there is one; a new row uses the platform's
		// two-line layout.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		Account account = accounts[position];
		String name = account.getDescription();
		((TextView) row.findViewById(android.R.id.text1)).setText(name == null || name.length() == 0 ? account.getEmail() : name);
		TextView email = (TextView) row.findViewById(android.R.id.text2);
		email.setText(account.getEmail());
		// This is set on every call because a recycled row keeps whatever visibility it had
		// before.
		email.setVisibility(showEmail ? View.VISIBLE : View.GONE);
		return row;
	}
}
