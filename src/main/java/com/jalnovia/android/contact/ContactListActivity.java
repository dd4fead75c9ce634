/*
 * Shows contacts that have email addresses, lets the user narrow them with a search box, and
 * confirms a choice through dialog 1. onCreate creates a ContactLoader and a
 * ContactChangeObserver, starts ContactQueryRunnable on a new thread, and registers the observer
 * on the Email URI; onDestroy unregisters it. queryEmails builds ContactItem entries from the
 * Email data table. filterContacts narrows the shared contacts list by a key and installs a fresh
 * ContactAdapter. The listener fields are helper classes constructed with this activity.
 */
package com.jalnovia.android.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnovia.android.R;
import com.jalnovia.smsmail.mobile.service.BroadcastCloseActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

/**
 * 联系人
 */

public class ContactListActivity extends BroadcastCloseActivity {
	Logger logger = Logger.getLogger("ContactListActivity");
	String tag = "ContactListActivity";
	/**
	 * Full unfiltered list that filterContacts reads; it is null until assigned, and
	 * filterContacts calls size() on it, so it must be set before filtering.
	 */
	LinkedList contacts = null;
	/**
	 * selectedName and selectedEmail are the values buildDialog uses whenever dialog 1 is created.
	 */
	String selectedName = "";
	String selectedEmail = "";
	EditText searchInput;
	ProgressDialog progressDialog;

	private TextWatcher searchWatcher = new SearchTextWatcher(this);
	private View.OnKeyListener keyListener = new ContactKeyListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	private AdapterView.OnItemSelectedListener itemSelectedListener = new ItemSelectedListener(
			this);

	ListView listView;
	ContactLoader contactLoader;
	ContactChangeObserver contactObserver;
		
	Lock lock = new ReentrantLock();

	/**
	 * If the email equals the literal "没有邮箱", the dialog only has a title. Otherwise it offers
	 * "选择"/"取消", handled by ContactDialogClickListener with this contact's name and email.
	 */
	private Dialog buildDialog(Context context, String contactName,
			String contactEmail) {

		Log.i("eee", "buildDialog::contactEmail::" + contactEmail);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (contactEmail.equals("没有邮箱")) {
			builder.setTitle("该联系人没有邮箱");
		} else {
			final String items[] = { "选择", "取消" };
			builder.setTitle("选择该联系人?");
			builder
					.setItems(items, new ContactDialogClickListener(this,
							contactName, contactEmail));
		}

		return builder.create();
	}

	/**
	 * After newlines are removed, a blank key shows the whole list. Otherwise matching is a
	 * case-sensitive substring test on name or email, so "li" matches "alice" but not "Li". A new
	 * adapter is built on every call.
	 */
	final void filterContacts(String searchKey) {
		LinkedList currents = contacts;
		LinkedList filteredItems = new LinkedList();

		Log.i("eee", "draw out ContactDefine list from cache = " + currents);
		Log.i("eee", "draw out data from cache = " + currents.size());

		String keyValue = searchKey.toString().replaceAll("\n", "");

		if (keyValue != null && !"".equals(keyValue)
				&& keyValue.length() != 0) {
			Iterator keys = currents.iterator();
			while (keys.hasNext()) {
				ContactItem item = (ContactItem) keys.next();
				if ((item.getName()).indexOf(keyValue) >= 0
						|| (item.getEmail()).indexOf(keyValue) >= 0) {
					filteredItems.add(item);
				}
			}
			currents = filteredItems;
		}

		ContactAdapter adapter = new ContactAdapter(this,
				R.layout.contactitemview, currents);

		listView.setAdapter(adapter);
	}

	/**
	 * Opens the system insert-contact screen with request code 0; when it returns,
	 * onActivityResult clears the search box.
	 */
	private void openInsertContact() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_INSERT);
		intent.setData(ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 0);
	}

	final void startLoading() {
		// Each call starts a separate thread.
		Thread contactQueryThread = new Thread(new ContactQueryRunnable(this));
		contactQueryThread.start();
	}

	/**
	 * Returns one item per Email data row, so a contact with two addresses appears twice. Rows are
	 * ordered by times contacted, descending, then by display name. Cursor columns are read by
	 * index in requestFields order: 0 id, 1 name, 2 email.
	 */
	final LinkedList queryEmails() {
		LinkedList contacts = new LinkedList();
		LinkedList photos = new LinkedList();
		String[] requestFields = { BaseColumns._ID,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Email.DATA };
		Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
		Log.e("eee", "Email.CONTENT_URI:::"
				+ ContactsContract.CommonDataKinds.Email.CONTENT_URI);
		Cursor contactCursor = getContentResolver().query(uri, requestFields, null, null,
				ContactsContract.Contacts.TIMES_CONTACTED + " DESC, "
						+ ContactsContract.Contacts.DISPLAY_NAME);
		if (contactCursor.moveToFirst()) {
			do {
				ContactItem contactItem = new ContactItem();
				contactItem.setId(contactCursor.getString(0));
				contactItem.setName(contactCursor.getString(1));
				contactItem.setEmail(contactCursor.getString(2));
				contacts.add(contactItem);
			} while (contactCursor.moveToNext());
		}

		if (contactCursor != null) {
			contactCursor.close();
		}
		logger.info("Put Contact array into session size = " + contacts.size());

		Intent intent = new Intent();
		intent.putExtra("ContactArrayInCache", contacts);

		return contacts;
	}

	@Override
	protected void onActivityResult(int reqCode, int retCode, Intent data) {
		Log.i("eee", " Add Contact  onActivityResult ");
		// Resets the search text after the insert screen returns.
		searchInput.setText("");
		super.onActivityResult(reqCode, retCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactLoader = new ContactLoader(this);
		// The observer is built with the loader, and it is registered on the Email URI at the end
		// of onCreate.
		contactObserver = new ContactChangeObserver(this, contactLoader);
		
		setContentView(R.layout.contactlistview);
		setTitle("选择联系人");
		startLoading();
		/**
		 * 关键词过滤
		 */
		searchInput = (EditText) findViewById(R.id.search_contact_input);
		searchInput.addTextChangedListener(searchWatcher);

		listView = (ListView) findViewById(R.id.contactlist);
		listView.setOnItemClickListener(itemClickListener);
		// With false, only changes to the Email URI itself are observed, not changes to URIs below
		// it.
		getContentResolver().registerContentObserver(
				ContactsContract.CommonDataKinds.Email.CONTENT_URI, false,
				contactObserver);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Dialog id 1 is the contact-choice dialog, built from the current selection fields.
		case 1:
			dialog = buildDialog(this, selectedName, selectedEmail);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
    protected void onDestroy() {
		if(contactObserver!=null)
		{
			this.getContentResolver().unregisterContentObserver(contactObserver);
		}		
    	super.onDestroy();
    }
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		// Menu.FIRST and Menu.FIRST + 1 are consumed without action; Menu.FIRST + 2 opens the
		// insert screen and Menu.FIRST + 3 closes this screen.
		case (Menu.FIRST):
			break;
		case (Menu.FIRST + 1):
			break;
		case (Menu.FIRST + 2):
			openInsertContact();
			break;
		case (Menu.FIRST + 3):
			finish();
			break;
		default:
			return super.onMenuItemSelected(featureId, item);
		}
		return true;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			if (dialog != null) {
				// removeDialog(1) drops the managed instance, so a later showDialog(1) calls
				// onCreateDialog again with the current selectedName and selectedEmail.
				removeDialog(1);
			}
			buildDialog(this, selectedName, selectedEmail);

			break;
		}
		super.onPrepareDialog(id, dialog);
	}

}
