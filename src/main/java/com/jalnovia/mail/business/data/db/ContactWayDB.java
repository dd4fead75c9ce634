/*
 * Reads and writes contact_way_t rows, each tied to a contact through its text contact_id, using a
 * database handle supplied by the caller. Rows become ContactWay objects by column-name lookup,
 * and ContactWay objects become column values through contactWay2cv.
 */
package com.jalnovia.mail.business.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnovia.mail.business.data.ContactWay;

import java.util.ArrayList;

public class ContactWayDB {
	private SQLiteDatabase db;

	public ContactWayDB(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Returns an open cursor over all rows, which the caller must close.
	 */
	public Cursor select() {
		return db.query(ContactWaySchema.TABLE_NAME, null, null, null, null, null, null);
	}

	/**
	 * Looks up one row by its primary key and returns null when it is absent. A null id throws
	 * NullPointerException when it is unboxed for Long.toString.
	 */
	public ContactWay getContactWayById(Long id) {
		String[] args = new String[] { Long.toString(id) };
		Cursor c = db.query(ContactWaySchema.TABLE_NAME, null, ContactWaySchema.ID + " = ?", args, null, null, null);
		ContactWay p = null;
		try {
			if (c.getCount() > 0) {
				c.moveToFirst();
				p = new ContactWay();
				p.setContactWayID(c.getLong(c.getColumnIndex(ContactWaySchema.ID)));
				p.setContactID(c.getString(c.getColumnIndex(ContactWaySchema.CONTACT_ID)));
				p.setRegType(c.getInt(c.getColumnIndex(ContactWaySchema.REG_TYPE)));
				p.setType(c.getInt(c.getColumnIndex(ContactWaySchema.TYPE)));
				p.setName(c.getString(c.getColumnIndex(ContactWaySchema.NAME)));
				p.setValue(c.getString(c.getColumnIndex(ContactWaySchema.VALUE)));
			}
		} finally {
			c.close();
		}
		return p;
	}

	/**
	 * Returns every way stored for the contact, or null, not an empty list, when the contact has
	 * none.
	 */
	public ArrayList<ContactWay> getContactWayByContactId(String id) {
		String[] args = new String[] { id };
		Cursor c = db.query(ContactWaySchema.TABLE_NAME, null, ContactWaySchema.CONTACT_ID + " =? ", args, null, null,
				null);
		ContactWay p = null;
		ArrayList<ContactWay> result = null;
		try {
			if (c.getCount() > 0) {
				result = new ArrayList<ContactWay>();		
				p = new ContactWay();
				while (c.moveToNext()) {
					p = new ContactWay();
					p.setContactWayID(c.getLong(c.getColumnIndex(ContactWaySchema.ID)));
					p.setContactID(c.getString(c.getColumnIndex(ContactWaySchema.CONTACT_ID)));
					p.setRegType(c.getInt(c.getColumnIndex(ContactWaySchema.REG_TYPE)));
					p.setType(c.getInt(c.getColumnIndex(ContactWaySchema.TYPE)));
					p.setName(c.getString(c.getColumnIndex(ContactWaySchema.NAME)));
					p.setValue(c.getString(c.getColumnIndex(ContactWaySchema.VALUE)));
					result.add(p);
				}
				
			}
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * Returns the new row id assigned by SQLite, or -1 when the insert fails.
	 */
	public long insert(ContactWay p) {
		ContentValues contentValue = contactWay2cv(p);
		return db.insert(ContactWaySchema.TABLE_NAME, null, contentValue);
	}

	/**
	 * The id is left out so that SQLite picks the primary key on insert; update therefore leaves
	 * ids unchanged.
	 */
	private ContentValues contactWay2cv(ContactWay p) {
		ContentValues contentValue = new ContentValues();
		contentValue.put(ContactWaySchema.CONTACT_ID, p.getContactID());
		contentValue.put(ContactWaySchema.REG_TYPE, p.getRegType());
		contentValue.put(ContactWaySchema.TYPE, p.getType());
		contentValue.put(ContactWaySchema.NAME, p.getName());
		contentValue.put(ContactWaySchema.VALUE, p.getValue());
		return contentValue;
	}

	public void cleanContactWay() {
		db.delete(ContactWaySchema.TABLE_NAME, null, null);
	}

	/**
	 * This is a hard delete of every way belonging to the contact id, unlike the flag-setting
	 * ContactDB.delete. It returns the number of rows removed.
	 */
	public int delete(String id) {
		String[] args = new String[] { id };
		return db.delete(ContactWaySchema.TABLE_NAME, ContactWaySchema.CONTACT_ID + " = ?", args);
	}

	/**
	 * Rows are matched by contact_id, not by their own id, so every way of that contact receives
	 * p's values. A contact with a phone row and an email row ends up with two identical rows.
	 */
	public int update(ContactWay p) {
		String[] args = new String[] { p.getContactID() };
		ContentValues contentValue = contactWay2cv(p);
		return db.update(ContactWaySchema.TABLE_NAME, contentValue, ContactWaySchema.CONTACT_ID + " = ?", args);
	}

}
