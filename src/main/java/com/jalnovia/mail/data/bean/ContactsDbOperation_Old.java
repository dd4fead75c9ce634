/*
 * Builds a cache of contacts that have mail addresses, kept in a local SQLite table named
 * local_contact. getLocalContactMails reads phone and email rows from the platform contacts
 * provider. Phone numbers become mail addresses through adapteMdnToMail and its prefix tables.
 * insertEmailContacts copies that list into the table only when the table is empty, while
 * updateEmailContacts deletes the rows and refills them. getContactMails reads the table back and
 * attaches a pinyin first letter to each entry, and one shared instance holds the writable
 * database opened in the constructor.
 */
package com.jalnovia.mail.data.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;

import com.jalnovia.mail.entity.ContactEntity;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import com.melletix.k9.helper.PinYinUtil;

public class ContactsDbOperation_Old {
	/**
	 * Created lazily by instance() and kept for the life of the process, together with the Context
	 * passed on that first call.
	 */
	private static ContactsDbOperation_Old service = null;
	private ContactsDbHelper_Old dbHelper;
	private SQLiteDatabase db;
	private Context mContext;
	/**
	 * adapteMdnToMail never maps a phone string shorter than this to a mail address.
	 */
	private static final int MIN_PHONE_NUM_LEHGTH = 11;
	/**
	 * Three-digit prefix tables. adapteMdnToMail checks them in the order UNICOM_NUM, MOBILE_NUM,
	 * TELECOM_NUM, and the first list with a match picks the mail suffix.
	 */
	private static final String[] UNICOM_NUM = {"130", "131", "132", "155", "156", "185", "186"};
	private static final String[] MOBILE_NUM = {"134", "135", "136", "137", "138", "139", "150", "151", "152", "157", "158", "159", "182", "187", "188"};
	private static final String[] TELECOM_NUM = { "133", "153", "180", "189"};
	private static final String TELECOM_MAIL_ENDDING = "@189.cn";
	private static final String UNICOM_MAIL_ENDDING = "@wo.cn";
	private static final String MOBILE_MAIL_EIDDING = "@139.com";

	private ContactsDbOperation_Old(Context context){
		mContext = context;
		dbHelper = new ContactsDbHelper_Old(context);
		// Opened once here and reused by every query and transaction in this class.
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static ContactsDbOperation_Old instance(Context context) {
		if (service == null)
			service = new ContactsDbOperation_Old(context);
		return service;
	}

	/**
	 * Returns true when phoneNum starts with any UNICOM_NUM prefix. isMobileNum and isTelecomNum
	 * run the same scan over their own lists.
	 */
	private boolean isUnicomNum(String phoneNum) {
		boolean flag = false;
		for (String iUNICOM_NUM : UNICOM_NUM) {
			if (phoneNum.startsWith(iUNICOM_NUM)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private boolean isMobileNum(String phoneNum) {
		boolean flag = false;
		for (String iMOBILE : MOBILE_NUM) {
			if (phoneNum.startsWith(iMOBILE)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private boolean isTelecomNum(String phoneNum) {
		boolean flag = false;
		for (String iTELECOM_NUM : TELECOM_NUM) {
			if (phoneNum.startsWith(iTELECOM_NUM)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Returns null for null input, for input shorter than MIN_PHONE_NUM_LEHGTH, or for a prefix
	 * found in none of the three lists. Example: "13812345678" has 11 characters, misses
	 * UNICOM_NUM and matches "138" in MOBILE_NUM, so MOBILE_MAIL_EIDDING is appended. Only the
	 * length and the prefix are checked, not digits or a maximum length.
	 */
	public String adapteMdnToMail(String phoneNum) {
		String mail = null;
		if (phoneNum != null && phoneNum.length() >= MIN_PHONE_NUM_LEHGTH) {
			if (isUnicomNum(phoneNum)) {
				mail = phoneNum + UNICOM_MAIL_ENDDING;
			} else if (isMobileNum(phoneNum)) {
				mail = phoneNum + MOBILE_MAIL_EIDDING;
			} else if (isTelecomNum(phoneNum)) {
				mail = phoneNum + TELECOM_MAIL_ENDDING;
			}
		}
		return mail;
	}

	/**
	 * Returns null only when the query yields no cursor; otherwise it returns a list, which may be
	 * empty.
	 */
	public ArrayList<ContactEntity> getContactMails() {
		Cursor cursor = db.query("local_contact", new String[] { "_id",
				"contact_name", "mail_addr" }, null, null, null, null, null);
		if (cursor != null) {
			ArrayList<ContactEntity> contacts = new ArrayList<ContactEntity>();
			while (cursor.moveToNext()) {
				ContactEntity contact = new ContactEntity();
				contact.set_id(cursor.getLong(0));
				contact.setDisplayName(cursor.getString(1));
				contact.setMail(cursor.getString(2));
				try {
					// The first letter is the first character of the pinyin of the contact name.
					// add sits after setFirstLetter inside the try, so a row whose conversion
					// throws is logged and left out of the list.
					contact.setFirstLetter(PinYinUtil.getPinYin(cursor.getString(1)).charAt(0) + "");
					contacts.add(contact);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}
			cursor.close();
			return contacts;
		}
		return null;
	}

	public ArrayList<ContactEntity> getLocalContactMails() {

		// Selects both phone and email data rows ordered by sort_key. The projection order fixes
		// the cursor indexes 0 to 4 read below.
		Cursor contactsCursor = this.mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {
				"contact_id", "display_name", "data1", "mimetype", "sort_key" },
				"mimetype in ( 'vnd.android.cursor.item/phone_v2','vnd.android.cursor.item/email_v2' ) ", null,
				"sort_key");

		if (contactsCursor != null) {
			ArrayList<ContactEntity> contacts = new ArrayList<ContactEntity>();
			ContactEntity contact = null;
			while (contactsCursor.moveToNext()) {
				String data = contactsCursor.getString(2);
				// Rows with an empty data1 value are skipped before any entity is built.
				if (data == null || data.length() <= 0)
					continue;

				contact = new ContactEntity();
				contact.setContactId(contactsCursor.getString(0));
				contact.setDisplayName(contactsCursor.getString(1));
				// For phone rows data1 holds the number. A +86 prefix, spaces and dashes are
				// stripped, so "+86 138-1234-5678" becomes "13812345678" before it is mapped to a
				// mail address.
				if (contactsCursor.getString(3).equals("vnd.android.cursor.item/phone_v2")) {
					String phoneNum = contactsCursor.getString(2).replace("+86", "").replace(" ", "").replace("-", "");
					contact.setMail(adapteMdnToMail(phoneNum));
				} else {
					contact.setMail(contactsCursor.getString(2));
				}
				contact.setSortKey(contactsCursor.getString(4));
				// A phone number that adapteMdnToMail cannot map leaves mail null, so that row is
				// dropped here.
				if (contact.getMail() != null && contact.getMail().length() > 0) {
					contacts.add(contact);
				}
			}
			try {
				// email
				Cursor emailCursor = mContext.getContentResolver().query(
						ContactsContract.CommonDataKinds.Email.CONTENT_URI,
						null, 
						ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactsCursor.getString(0),
						null,
						null);

				while (emailCursor.moveToNext()) {
					contact.setMail(emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
					contacts.add(contact);
				}
				emailCursor.close();
			} catch (Exception e) {

			}
			contactsCursor.close();
			return contacts;
		}
		return null;
	}

	public boolean tabIsExist(String tabName) {
		boolean result = false;
		if (tabName == null) {
			return false;
		}
		return result;
	}

	/**
	 * Fills the table from device contacts only when it has no rows, so repeated calls add no
	 * duplicates; updateEmailContacts does a full refresh. One ContentValues is reused, and each
	 * put overwrites the previous row's value.
	 */
	public void insertEmailContacts() {
		ArrayList<ContactEntity> contactEntities = null;
		ContentValues cv = new ContentValues();
		try {
			// Everything up to setTransactionSuccessful runs in one transaction. An exception
			// skips that call, so endTransaction in finally rolls back any inserts made so far.
			db.beginTransaction();
			Cursor cursor = db.rawQuery("select * from local_contact", null);
			int lengthOfTab = cursor.getCount();
			if(lengthOfTab == 0) {
				contactEntities = getLocalContactMails();
				for (ContactEntity contactEntity : contactEntities) {
					cv.put("contact_name", contactEntity.getDisplayName());
					cv.put("mail_addr", contactEntity.getMail());
					db.insert("local_contact", null, cv);
				}
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The delete and the reinserts share one transaction, so a failure while reading contacts or
	 * inserting them leaves the old rows in place.
	 */
	public void updateEmailContacts() {
		ArrayList<ContactEntity> contactEntities = null;
		ContentValues cv = new ContentValues();
		try {
			db.beginTransaction();
			db.delete("local_contact", null, null);
			contactEntities = getLocalContactMails();
			for (ContactEntity contactEntity : contactEntities) {
				cv.put("contact_name", contactEntity.getDisplayName());
				cv.put("mail_addr", contactEntity.getMail());
				db.insert("local_contact", null, cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

}
