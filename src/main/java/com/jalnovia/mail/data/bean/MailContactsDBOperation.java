/*
 * Reads and rewrites the mail_contact table of mail_contacts.db through one writable handle opened
 * in the constructor. insertEmailContacts replaces the whole table with a supplied list in a
 * single transaction. getAllEmailContacts returns every row sorted by address, each with a pinyin
 * first letter. checkEmailContactStatus reports whether the table is empty.
 */
package com.jalnovia.mail.data.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnovia.mail.entity.MailContactEntity;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import com.melletix.k9.helper.PinYinUtil;

public class MailContactsDBOperation {
	private MailContactsDbHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * Set by instance(). The public constructor can still create separate objects, each with its
	 * own handle.
	 */
	private static MailContactsDBOperation service = null;

	public MailContactsDBOperation(Context context){
		dbHelper = new MailContactsDbHelper(context);
		db = dbHelper.getWritableDatabase();
	}
	
	public static MailContactsDBOperation instance(Context context) {
		if (service == null)
			service = new MailContactsDBOperation(context);
		return service;
	}
	
	/**
	 * Returns true when the table has no rows and false otherwise. Only the row count is used, not
	 * the selected columns.
	 */
	public boolean checkEmailContactStatus() {

		Cursor cursor = db.query(MailContactsDbHelper.TABLE_CONTACT,
				new String[] { 
						"_id", 
						MailContactsDbHelper.ROW_CONTACT_NAME, 
						MailContactsDbHelper.ROW_MAIL_ADDR, 
						MailContactsDbHelper.ROW_MAIL_SOURCE, 
						MailContactsDbHelper.ROW_MAIL_EXT1,
						MailContactsDbHelper.ROW_MAIL_EXT2, 
						MailContactsDbHelper.ROW_MAIL_EXT3}, 
				null, null, null, null, MailContactsDbHelper.ROW_MAIL_ADDR);

		if (cursor.getCount() < 1) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	/**
	 * Rows come back ordered by mail address. The projection order fixes the cursor indexes 0 to 6
	 * read below.
	 */
	public ArrayList<MailContactEntity> getAllEmailContacts() {
		Cursor cursor = db.query(MailContactsDbHelper.TABLE_CONTACT, new String[] { 
				"_id", 
				MailContactsDbHelper.ROW_CONTACT_NAME, 
				MailContactsDbHelper.ROW_MAIL_ADDR,
				MailContactsDbHelper.ROW_MAIL_SOURCE, 
				MailContactsDbHelper.ROW_MAIL_EXT1,
				MailContactsDbHelper.ROW_MAIL_EXT2,	
				MailContactsDbHelper.ROW_MAIL_EXT3 }, null, null, null, null, MailContactsDbHelper.ROW_MAIL_ADDR);
		if (cursor != null) {
			ArrayList<MailContactEntity> contacts = new ArrayList<MailContactEntity>();
			while (cursor.moveToNext()) {
				MailContactEntity contact = new MailContactEntity();
				contact.set_id(cursor.getLong(0));
				contact.setContactName(cursor.getString(1));
				contact.setMailAddr(cursor.getString(2));
				contact.setMailSource(cursor.getInt(3));
				contact.setMailExt1(cursor.getString(4));
				contact.setMailExt2(cursor.getString(5));
				contact.setMailExt3(cursor.getString(6));
				String pinyin = null;
				try {
					pinyin = PinYinUtil.getPinYin(cursor.getString(1));
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
				// The first letter is the first character of the pinyin of the contact name.
				contact.setFirstLetter(pinyin.charAt(0) + "");
				contacts.add(contact);
			}
			cursor.close();
			return contacts;
		}
		return null;
	}

	/**
	 * Clearing inside the transaction makes the delete and all inserts commit together. If any
	 * step throws, endTransaction rolls back and the previous rows remain. One ContentValues is
	 * reused, and each put replaces the prior row's value.
	 */
	public void insertEmailContacts(ArrayList<MailContactEntity> contactEntities) {
		ContentValues cv = new ContentValues();
		try {
			db.beginTransaction();
			clearEmailContacts();
			for (MailContactEntity contactEntity : contactEntities) {
				cv.put(MailContactsDbHelper.ROW_CONTACT_NAME, contactEntity.getContactName());
				cv.put(MailContactsDbHelper.ROW_MAIL_ADDR, contactEntity.getMailAddr());
				cv.put(MailContactsDbHelper.ROW_MAIL_SOURCE, contactEntity.getMailSource());
				cv.put(MailContactsDbHelper.ROW_MAIL_EXT1, contactEntity.getMailExt1());
				cv.put(MailContactsDbHelper.ROW_MAIL_EXT2, contactEntity.getMailExt2());
				cv.put(MailContactsDbHelper.ROW_MAIL_EXT3, contactEntity.getMailExt3());
				db.insert(MailContactsDbHelper.TABLE_CONTACT, null, cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Deletes every row. Called on its own, it runs outside any transaction.
	 */
	public void clearEmailContacts() {
		db.delete(MailContactsDbHelper.TABLE_CONTACT, null, null);
	}

}
