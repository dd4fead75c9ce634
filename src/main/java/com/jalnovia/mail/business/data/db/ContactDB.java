/*
 * Reads and writes contact_t rows in the database handle from WoMailApplication.getDatabase(1),
 * turning each cursor row into a Contact by looking up columns by name and turning a Contact back
 * into column values through contact2cv. One lazily created instance holds that handle for all
 * callers. Query methods close their cursors in finally blocks, and several return null rather
 * than an empty list when nothing matches. insert checks contacts whose origin type is not 0
 * against stored contacts of types 1 to 3 by comparing comma-separated addresses. delete does not
 * remove a row; it sets the flag kept in the has_other_accout column to 1.
 */
package com.jalnovia.mail.business.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.core.manager.WoMailApplication;

import java.util.ArrayList;
import java.util.List;

public class ContactDB {
	private static final String TAG = "ContactDB";
	private SQLiteDatabase db;
	/**
	 * volatile makes sure another thread that sees a non-null instance also sees its database
	 * field already set.
	 */
	private static volatile ContactDB instance;

	/**
	 * The first check skips locking once the instance exists. The second check, inside the lock,
	 * stops two threads that both saw null from each building an instance.
	 */
	public static ContactDB getInstance() {
		if (instance == null) {
			synchronized (ContactDB.class) {
				if (instance == null) {
					instance = new ContactDB();
				}
			}
		}
		return instance;
	}

	private ContactDB() {
		db = WoMailApplication.getDatabase(1);
	}

	/**
	 * Returns an open cursor over every column and row, so the caller has to close it.
	 */
	public Cursor select() {
		return db.query(ContactSchema.TABLE_NAME, null, null, null, null, null, null);
	}

	/**
	 * isContainsMail picks the origin types to match: true gives 0 and 3, false gives 1, 2 and 3.
	 * Passing a null Boolean throws NullPointerException when it is unboxed. The method returns
	 * null when no row matches, and otherwise a list that leaves out rows marked deleted, so it
	 * can be empty but not null.
	 */
	public ArrayList<Contact> getContactList(Boolean isContainsMail) {
		String[] args;
		String sql = null;
		if (isContainsMail) {
			sql = ContactSchema.ORIGIN_TYPE + " =? OR " + ContactSchema.ORIGIN_TYPE + " =? ";
			// The types are bound as strings. SQLite applies the INTEGER affinity of origin_type
			// to them, so "3" matches the stored number 3.
			args = new String[] { Integer.toString(0),
					Integer.toString(3) };
		} else {
			sql = ContactSchema.ORIGIN_TYPE + " =? OR " + ContactSchema.ORIGIN_TYPE + " =? OR "
					+ ContactSchema.ORIGIN_TYPE + " =? ";
			args = new String[] { Integer.toString(1),
					Integer.toString(2), Integer.toString(3) };
		}
		ArrayList<Contact> result = new ArrayList<Contact>();
		Cursor c = db.query(ContactSchema.TABLE_NAME, null, sql, args, null, null, null);
		try {			
			if (c.getCount() > 0) {
				new Contact();
				while (c.moveToNext()) {
					Contact contact = new Contact();					
					contact.setContactID(c.getString(c.getColumnIndex(ContactSchema.CONTACT_ID)));
					contact.setAbPersonID(c.getString(c.getColumnIndex(ContactSchema.AB_PERSON_ID)));
					contact.setShowName(c.getString(c.getColumnIndex(ContactSchema.SHOW_NAME)));
					contact.setFullName(c.getString(c.getColumnIndex(ContactSchema.FULL_NAME)));					
					contact.setFirstSpell(c.getString(c.getColumnIndex(ContactSchema.FIRST_SPELL)));				
					contact.setOriginType(c.getInt(c.getColumnIndex(ContactSchema.ORIGIN_TYPE)));
					contact.setFirstLetter(c.getString(c.getColumnIndex(ContactSchema.FIRST_LETTER)));
					contact.setSyncTime(c.getLong(c.getColumnIndex(ContactSchema.SYNC_TIME)));
					contact.setLastName(c.getString(c.getColumnIndex(ContactSchema.LAST_NAME)));
					contact.setSyncMark(c.getInt(c.getColumnIndex(ContactSchema.SYNC_MARK)));					
					contact.setHeaderPhotoResID(c.getLong(c.getColumnIndex(ContactSchema.HEADER_PHOTO_RES_ID)));
					contact.setHeaderPhotoPath(c.getString(c.getColumnIndex(ContactSchema.HEADER_PHOTO_PATH)));
					contact.setFlag(c.getInt(c.getColumnIndex(ContactSchema.FLAG_VIP)));
					contact.setMainAccount(c.getString(c.getColumnIndex(ContactSchema.MAIN_ACCOUT)));	
					// The delete flag is read from the has_other_accout column, the same column
					// that delete() sets to 1.
					contact.setDeleteFlag(c.getInt(c.getColumnIndex(ContactSchema.HAS_OTHER_ACCOUT)));		
					// Soft-deleted rows are skipped here. If every matching row is deleted, the
					// caller gets an empty list, not null.
					if (contact.getDeleteFlag() != Constant.STATUS_DELETED) {
						result.add(contact);
					}				
				}
			} else {
				// The finally block still closes the cursor on this early return.
				return null;
			}

		} finally {
			c.close();
		}
		return result;
	}
	
	/**
	 * Returns every row with the given origin type, including rows marked deleted, or null when
	 * none match. Unlike getContactList, it does not copy the last name.
	 */
	public ArrayList<Contact> getContactByType(int i) {
		
		ArrayList<Contact> result = new ArrayList<Contact>();
	
		String[] args = new String[] {Integer.toString(i)};
		Cursor c = db.query(ContactSchema.TABLE_NAME, null, ContactSchema.ORIGIN_TYPE + " = ?", args, null, null, null);
		try {			
			if (c.getCount() > 0) {
				new Contact();
				while (c.moveToNext()) {
					Contact contact = new Contact();
					contact.setContactID(c.getString(c.getColumnIndex(ContactSchema.CONTACT_ID)));
					contact.setAbPersonID(c.getString(c.getColumnIndex(ContactSchema.AB_PERSON_ID)));
					contact.setShowName(c.getString(c.getColumnIndex(ContactSchema.SHOW_NAME)));
					contact.setFullName(c.getString(c.getColumnIndex(ContactSchema.FULL_NAME)));					
					contact.setFirstSpell(c.getString(c.getColumnIndex(ContactSchema.FIRST_SPELL)));
					contact.setFirstLetter(c.getString(c.getColumnIndex(ContactSchema.FIRST_LETTER)));
					contact.setOriginType(c.getInt(c.getColumnIndex(ContactSchema.ORIGIN_TYPE)));
					contact.setSyncTime(c.getLong(c.getColumnIndex(ContactSchema.SYNC_TIME)));
					contact.setSyncMark(c.getInt(c.getColumnIndex(ContactSchema.SYNC_MARK)));
				    contact.setHeaderPhotoResID(c.getLong(c.getColumnIndex(ContactSchema.HEADER_PHOTO_RES_ID)));
					contact.setHeaderPhotoPath(c.getString(c.getColumnIndex(ContactSchema.HEADER_PHOTO_PATH)));
					contact.setFlag(c.getInt(c.getColumnIndex(ContactSchema.FLAG_VIP)));		
					contact.setMainAccount(c.getString(c.getColumnIndex(ContactSchema.MAIN_ACCOUT)));	
					contact.setDeleteFlag(c.getInt(c.getColumnIndex(ContactSchema.HAS_OTHER_ACCOUT)));
					result.add(contact);					
				}
			} else {
				return null;
			}

		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * Maps only the first row whose contact_id equals id and returns null when there is none. It
	 * does not copy the last name.
	 */
	public Contact getContactById(String id) {
		String[] args = new String[] { id };
		Cursor c = db.query(ContactSchema.TABLE_NAME, null, ContactSchema.CONTACT_ID + " = ?", args, null, null, null);
		Contact p = null;
		try {					
			if (c.getCount() > 0) {
				c.moveToFirst();
				p = new Contact();								
				p.setContactID(c.getString(c.getColumnIndex(ContactSchema.CONTACT_ID)));
				p.setAbPersonID(c.getString(c.getColumnIndex(ContactSchema.AB_PERSON_ID)));
				p.setShowName(c.getString(c.getColumnIndex(ContactSchema.SHOW_NAME)));
				p.setFullName(c.getString(c.getColumnIndex(ContactSchema.FULL_NAME)));				
				p.setFirstSpell(c.getString(c.getColumnIndex(ContactSchema.FIRST_SPELL)));
				p.setFirstLetter(c.getString(c.getColumnIndex(ContactSchema.FIRST_LETTER)));
				p.setOriginType(c.getInt(c.getColumnIndex(ContactSchema.ORIGIN_TYPE)));
				p.setSyncTime(c.getLong(c.getColumnIndex(ContactSchema.SYNC_TIME)));
				p.setSyncMark(c.getInt(c.getColumnIndex(ContactSchema.SYNC_MARK)));
				p.setHeaderPhotoResID(c.getLong(c.getColumnIndex(ContactSchema.HEADER_PHOTO_RES_ID)));
				p.setHeaderPhotoPath(c.getString(c.getColumnIndex(ContactSchema.HEADER_PHOTO_PATH)));
				p.setFlag(c.getInt(c.getColumnIndex(ContactSchema.FLAG_VIP)));
				p.setMainAccount(c.getString(c.getColumnIndex(ContactSchema.MAIN_ACCOUT)));		
				p.setDeleteFlag(c.getInt(c.getColumnIndex(ContactSchema.HAS_OTHER_ACCOUT)));
			}
		} finally {
			c.close(); 
		}
		return p;
	}

	public Contact getContactByAddr(String id) {
		String[] args = new String[] { "%"+id+"%" };
		Cursor c = db.query(ContactSchema.TABLE_NAME, null, ContactSchema.MAIN_ACCOUT + " like ?", args, null, null,
				null);
		Contact p = null;
		try {
			if (c.getCount() > 0) {
				c.moveToFirst();
				p = new Contact();
				p.setContactID(c.getString(c.getColumnIndex(ContactSchema.CONTACT_ID)));
				p.setAbPersonID(c.getString(c.getColumnIndex(ContactSchema.AB_PERSON_ID)));
				p.setShowName(c.getString(c.getColumnIndex(ContactSchema.SHOW_NAME)));
				p.setFullName(c.getString(c.getColumnIndex(ContactSchema.FULL_NAME)));				
				p.setFirstSpell(c.getString(c.getColumnIndex(ContactSchema.FIRST_SPELL)));
				p.setFirstLetter(c.getString(c.getColumnIndex(ContactSchema.FIRST_LETTER)));
				p.setOriginType(c.getInt(c.getColumnIndex(ContactSchema.ORIGIN_TYPE)));
				p.setSyncTime(c.getLong(c.getColumnIndex(ContactSchema.SYNC_TIME)));
				p.setSyncMark(c.getInt(c.getColumnIndex(ContactSchema.SYNC_MARK)));
				p.setHeaderPhotoResID(c.getLong(c.getColumnIndex(ContactSchema.HEADER_PHOTO_RES_ID)));
				p.setHeaderPhotoPath(c.getString(c.getColumnIndex(ContactSchema.HEADER_PHOTO_PATH)));
				p.setFlag(c.getInt(c.getColumnIndex(ContactSchema.FLAG_VIP)));
				p.setMainAccount(c.getString(c.getColumnIndex(ContactSchema.MAIN_ACCOUT)));
				p.setDeleteFlag(c.getInt(c.getColumnIndex(ContactSchema.HAS_OTHER_ACCOUT)));
			} 
		} finally {
			c.close();
		}
		return p;
	}
	
	/**
	 * Collects the contact_id of every row that shares this ab_person_id, or returns null when
	 * none do.
	 */
	public List<String> getContactByABPersionId(String id) {	
		List<String> result = new ArrayList<String>();
		String[] args = new String[] { id };
		Cursor c = db.query(ContactSchema.TABLE_NAME, null, ContactSchema.AB_PERSON_ID + " = ?", args, null, null, null);
		
		try {			
			if (c.getCount() > 0) {				
				while (c.moveToNext()) {									
					result.add(c.getString(c.getColumnIndex(ContactSchema.CONTACT_ID)));									
				}
			} else {
				return null;
			}

		} finally {
			c.close();
		}
		return result;
	}

	public long insert(Contact p) {
		long result;
		if (p.getOriginType() != 0) {
			List<Contact> localList = getContactList(false);
			if (localList != null) {
				Boolean isInContract = false;
				for (Contact conT : localList) {
					// A null main account on p throws NullPointerException here; the stored
					// contacts' main accounts are split the same way.
					String[] accouts = p.getMainAccount().split(",");
					for (String str : accouts) {
						for (String stored : conT.getMainAccount().split(",")) {
							// Only the new address is checked for "@", so entries without it, such
							// as plain numbers, never count as duplicates.
							if (stored.trim().equals(str.trim()) && str.contains("@")) {
								isInContract = true;
							}
						}
					}
				}
				if (!isInContract) {
					ContentValues contentValue = contact2cv(p);
					result = db.insert(ContactSchema.TABLE_NAME, null, contentValue);
				} else {
					result = -1;
				}
			} else {
				// getContactList returned null, meaning no rows of types 1 to 3 exist at all, so
				// there is nothing to compare against.
				ContentValues contentValue = contact2cv(p);
				result = db.insert(ContactSchema.TABLE_NAME, null, contentValue);
			}
		} else {
			ContentValues contentValue = contact2cv(p);
			result = db.insert(ContactSchema.TABLE_NAME, null, contentValue);
		}
		return result;
	}

	/**
	 * Copies every Contact field except the row id, which SQLite assigns. The delete flag goes
	 * into has_other_accout, and update_time is never written. insert, update and delete all use
	 * this method.
	 */
	private ContentValues contact2cv(Contact p) {
		ContentValues contentValue = new ContentValues();		
		contentValue.put(ContactSchema.CONTACT_ID, p.getContactID());
		contentValue.put(ContactSchema.AB_PERSON_ID, p.getAbPersonID());
		contentValue.put(ContactSchema.SHOW_NAME, p.getShowName());
		contentValue.put(ContactSchema.FULL_NAME, p.getFullName());
		contentValue.put(ContactSchema.FIRST_SPELL, p.getFirstSpell());
		contentValue.put(ContactSchema.FIRST_LETTER, p.getFirstLetter());
		contentValue.put(ContactSchema.LAST_NAME, p.getLastName());
		contentValue.put(ContactSchema.ORIGIN_TYPE, p.getOriginType());
		contentValue.put(ContactSchema.SYNC_TIME, p.getSyncTime());
		contentValue.put(ContactSchema.SYNC_MARK, p.getSyncMark());		
		contentValue.put(ContactSchema.HEADER_PHOTO_RES_ID, p.getHeaderPhotoResID());
		contentValue.put(ContactSchema.HEADER_PHOTO_PATH, p.getHeaderPhotoPath());
		contentValue.put(ContactSchema.FLAG_VIP, p.getFlag());
		contentValue.put(ContactSchema.MAIN_ACCOUT, p.getMainAccount());
		contentValue.put(ContactSchema.HAS_OTHER_ACCOUT, p.getDeleteFlag());
		return contentValue;
	}

	public void cleanContact() {
		// Removes every contact row, including those only marked deleted.
		db.delete(ContactSchema.TABLE_NAME, null, null);
	}
	/**
	 * This is a soft delete: it loads the row, sets the flag to 1 and writes back all columns. If
	 * id matches no row, getContactById returns null and setDeleteFlag throws
	 * NullPointerException. The method returns the number of rows updated.
	 */
	public int delete(String id) {		
		String[] args = new String[] { id };
		Contact p = getContactById(id);
		p.setDeleteFlag(1);	
        ContentValues contentValue = contact2cv(p);		
		return db.update(ContactSchema.TABLE_NAME, contentValue, ContactSchema.CONTACT_ID + " = ?", args);
	}

	/**
	 * Overwrites every mapped column of the rows with this contact id and returns how many rows
	 * changed, which is 0 when none match.
	 */
	public int update(Contact p) {
		String[] args = new String[] { p.getContactID() };
		ContentValues contentValue = contact2cv(p);
		return db.update(ContactSchema.TABLE_NAME, contentValue, ContactSchema.CONTACT_ID + " = ?", args);
	}

	/**
	 * 判断指定来源类型的联系人是不是为空
	 * 
	 * @return true 为空 false 不为空
	 */
	public boolean checkEmailContactStatus(int originType) {
		boolean result = false;
		String sql = ContactSchema.ORIGIN_TYPE + " =? ";
		String[] args = new String[] { Integer.toString(originType) };
		// Emptiness is judged from the row count of a full query on that origin type.
		Cursor cursor = db.query(ContactSchema.TABLE_NAME, null, sql, args, null, null, null);
		if (cursor.getCount() < 1) {
			result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * 判断联系人是不是为空
	 * 
	 * @return true 为空 false 不为空
	 */
	public boolean checkContactStatus() {
		boolean result = false;
		// Counts every row, so contacts only marked deleted still make the table count as not
		// empty.
		Cursor cursor = db.query(ContactSchema.TABLE_NAME, null, null, null, null, null, null);
		if (cursor.getCount() < 1) {
			result = true;
		}
		cursor.close();
		return result;
	}
}
