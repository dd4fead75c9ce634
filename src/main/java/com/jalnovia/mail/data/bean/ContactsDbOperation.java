package com.jalnovia.mail.data.bean;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.jalnovia.mail.entity.ContactEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The contacts called most often (recent_contact, RecentContactsDBOperation), with the mail address
 * that each number's carrier gives it, taken from the phone's call log.
 */
public class ContactsDbOperation {
	/** What changed: everything (the first sync), the address book, the call log. */
	public static final int STATE_ALL = 0;
	public static final int STATE_CONTACTS = 1;
	public static final int STATE_CALL_LOG = 2;
	/** How many of the numbers called most often are kept. */
	private static final int MAX_FREQUENT = 20;

	private static ContactsDbOperation service = null;
	private final Context mContext;

	private ContactsDbOperation(Context context) {
		mContext = context.getApplicationContext();
	}

	public static ContactsDbOperation instance(Context context) {
		if (service == null)
			service = new ContactsDbOperation(context);
		return service;
	}

	/**
	 * Lists the numbers of the call log by how often they were called, most first, each with its
	 * address. The list comes from the call log alone, so a change of the address book leaves it.
	 */
	public void updateEmailContacts(int state) {
		if (state == STATE_CONTACTS) {
			return;
		}
		Cursor cursor;
		try {
			cursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME }, null, null, null);
		} catch (SecurityException e) {
			return; // the user has not let the app read the call log
		}
		if (cursor == null) {
			return;
		}
		final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		Map<String, ContactEntity> contacts = new LinkedHashMap<String, ContactEntity>();
		try {
			while (cursor.moveToNext()) {
				String number = cursor.getString(0);
				if (number == null) {
					continue;
				}
				number = number.replace("+86", "").replace(" ", "").replace("-", "");
				String mail = ContactsDbOperation_Old.instance(mContext).adapteMdnToMail(number);
				if (mail == null) {
					continue;
				}
				Integer count = counts.get(number);
				counts.put(number, count == null ? 1 : count + 1);
				if (!contacts.containsKey(number)) {
					ContactEntity contact = new ContactEntity();
					String name = cursor.getString(1);
					contact.setDisplayName(name == null || name.length() == 0 ? number : name);
					contact.setMail(mail);
					contacts.put(number, contact);
				}
			}
		} finally {
			cursor.close();
		}
		List<String> numbers = new ArrayList<String>(counts.keySet());
		Collections.sort(numbers, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return counts.get(b) - counts.get(a);
			}
		});
		ArrayList<ContactEntity> frequent = new ArrayList<ContactEntity>();
		for (String number : numbers.subList(0, Math.min(MAX_FREQUENT, numbers.size()))) {
			frequent.add(contacts.get(number));
		}
		RecentContactsDBOperation recent = RecentContactsDBOperation.instance(mContext);
		recent.clearEmailContacts();
		recent.insertEmailContacts(frequent);
	}
}
