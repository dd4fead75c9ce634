/*
 * Stores and reads recently used contacts in the recent_contact table through one writable handle
 * opened in the constructor. insertEmailContacts appends rows without clearing, so a caller
 * wanting a fresh list calls clearEmailContacts first. getRecentContactMails reads every row back,
 * with no ORDER BY, and attaches a pinyin first letter where one can be derived.
 */
package com.jalnovia.mail.data.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnovia.mail.entity.ContactEntity;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import com.melletix.k9.helper.PinYinUtil;

public class RecentContactsDBOperation {

	private RecentContactsDBHelper dbHelper;
	private SQLiteDatabase db;
	private static RecentContactsDBOperation service;

	public RecentContactsDBOperation(Context context) {
		dbHelper = new RecentContactsDBHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	public static RecentContactsDBOperation instance(Context context) {
		if (service == null)
			service = new RecentContactsDBOperation(context);
		return service;
	}

	/**
	 * All rows go in one transaction, so an exception rolls back every insert from this call. One
	 * ContentValues is reused, and each put overwrites the previous row's value.
	 */
	public void insertEmailContacts(ArrayList<ContactEntity> contactEntities) {
		ContentValues cv = new ContentValues();
		try {
			db.beginTransaction();
			for (ContactEntity contactEntity : contactEntities) {
				cv.put(RecentContactsDBHelper.ROW_CONTACT_NAME, contactEntity.getDisplayName());
				cv.put(RecentContactsDBHelper.ROW_MAIL_ADDR, contactEntity.getMail());
				db.insert(RecentContactsDBHelper.TABLE_CONTACT, null, cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	public void clearEmailContacts() {
		db.delete(RecentContactsDBHelper.TABLE_CONTACT, null, null);
	}

	public ArrayList<ContactEntity> getRecentContactMails() {
		Cursor cursor = db.query(RecentContactsDBHelper.TABLE_CONTACT,
				new String[] { "_id", RecentContactsDBHelper.ROW_CONTACT_NAME, RecentContactsDBHelper.ROW_MAIL_ADDR }, null,
				null, null, null, null);
		// Returns null only when the query yields no cursor; otherwise it returns a list, which
		// may be empty.
		if (cursor != null) {
			try {
			ArrayList<ContactEntity> contacts = new ArrayList<ContactEntity>();
			while (cursor.moveToNext()) {
				ContactEntity contact = new ContactEntity();
				contact.set_id(cursor.getLong(0));
				contact.setDisplayName(cursor.getString(1));
				contact.setMail(cursor.getString(2));
				String pinyin = null;
				try {
					pinyin = PinYinUtil.getPinYin(cursor.getString(1));
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
				// When the pinyin is null or empty the first letter stays unset, but the contact
				// is still added.
				if (pinyin != null && pinyin.length() > 0)
					contact.setFirstLetter(pinyin.charAt(0) + "");
				contacts.add(contact);
			}
			return contacts;
			} finally {
				cursor.close();
			}
		}
		return null;
	}

}
