/*
 * Data access for the calls table created by CallPhoneDbHelper. It inserts, updates, hides,
 * deletes and lists saved numbers, each with a name, a perValue score stored as text, and a flag
 * column holding "true" or "false". Each method opens a writable database into the shared database
 * field, runs its statements, and closes it before returning, so no handle stays open between
 * calls. delete calls exists, which closes the handle, and then opens its own.
 */
package com.jalnovia.mail.ui.contactlife.callphone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnovia.mail.ui.contactlife.bean.CallLogBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallPhoneDao {

	private CallPhoneDbHelper dbHelper;

	/**
	 * Holds the handle opened by the method currently running. Each method reassigns it and closes
	 * it, so it is only meaningful during one call.
	 */
	private SQLiteDatabase database;

	public CallPhoneDao(Context context) {
		dbHelper = new CallPhoneDbHelper(context);
	}

	/**
	 * 新增一个联系人
	 */
	public boolean insert(String name, String number, String smsValue,
			String phoneValue, String favValue, String perValue, String flag) {
		// No uniqueness check happens here and the schema puts no constraint on number. Inserting
		// an existing number therefore adds a second row, which update, setMarked and delete will
		// all touch. SQLiteDatabase.insert returns -1 on failure, which becomes false.
		database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("number", number);
		values.put("smsValue", smsValue);
		values.put("phoneValue", phoneValue);
		values.put("favValue", favValue);
		values.put("perValue", perValue);
		values.put("flag", flag);
		long flag_ = database.insert("calls", null, values);

		if (database != null) {
			database.close();
		}

		return flag_ == -1 ? false : true;
	}

	/**
	 * 获取前三最常联系人
	 */
	public List<CallLogBean> getTopContacts() {

		// Only rows with flag 'false' count. perValue is varchar, so ORDER BY sorts it as text
		// ("9" before "10"). The final order comes from Collections.sort using CallLogBean's own
		// ordering. Returns null when no visible row exists.
		database = dbHelper.getWritableDatabase();
		List<CallLogBean> bean = null;
		Cursor rawQuery = database.rawQuery(
				"select name,perValue from calls where flag='false' order by perValue desc",
				null);
		if (rawQuery != null && rawQuery.getCount() > 0) {

			List<CallLogBean> list = new ArrayList<CallLogBean>();

			while (rawQuery.moveToNext()) {
				String _name = rawQuery.getString(rawQuery
						.getColumnIndex("name"));

				String perValue = rawQuery.getString(rawQuery
						.getColumnIndex("perValue"));

				CallLogBean callbean = new CallLogBean();

				callbean.setName(_name);
				// Integer.parseInt throws NumberFormatException when perValue is null or not
				// numeric.
				callbean.setPerFav(Integer.parseInt(perValue));

				list.add(callbean);
			}

			Collections.sort(list);
			bean = new ArrayList<CallLogBean>();
			// Moves the head of the sorted list three times and skips once the list is empty. Five
			// rows yield the first three; two rows yield two.
			for (int i = 0; i < 3; i++) {
				if (list.size() > 0) {
					bean.add(list.get(0));
					list.remove(0);
				}
			}
		}
		if (database != null && rawQuery != null) {
			rawQuery.close();
			database.close();
		}

		return bean;

	}

	/**
	 * 按隐藏标志获取常用电话
	 */
	public List<CallLogBean> getContactsByFlag(boolean flag) {

		// false lists visible numbers and true lists hidden ones. Each bean gets name, number,
		// perFav and a deleted value taken from the stored flag text. Returns null, not an empty
		// list, when nothing matches.
		Cursor rawQuery = null;
		List<CallLogBean> beanlist = null;
		database = dbHelper.getWritableDatabase();

		if (flag == false) {
			rawQuery = database
					.rawQuery(
							"select name,number,perValue,flag from calls where flag='false' order by perValue desc",
							null);
		} else {
			rawQuery = database
					.rawQuery(
							"select name,number,perValue,flag from calls where flag='true' order by perValue desc",
							null);
		}

		if (rawQuery != null && rawQuery.getCount() > 0) {
			beanlist = new ArrayList<CallLogBean>();
			while (rawQuery.moveToNext()) {
				String _name = rawQuery.getString(rawQuery
						.getColumnIndex("name"));

				String _number = rawQuery.getString(rawQuery
						.getColumnIndex("number"));

				String perValue = rawQuery.getString(rawQuery
						.getColumnIndex("perValue"));

				String isfav = rawQuery.getString(rawQuery
						.getColumnIndex("flag"));

				CallLogBean callbean = new CallLogBean();

				callbean.setName(_name);
				callbean.setNumber(_number);
				callbean.setPerFav(Integer.parseInt(perValue));
				// Boolean.parseBoolean gives true only for the text "true" in any letter case, so
				// any other stored flag reads as not deleted.
				callbean.setDeleted(Boolean.parseBoolean(isfav));
				beanlist.add(callbean);
			}
			Collections.sort(beanlist);
		}
		if (database != null && rawQuery != null) {
			rawQuery.close();
			database.close();
		}

		return beanlist;

	}

	/**
	 * 获取所有联系人
	 */
	public List<CallLogBean> getAllContacts() {

		// Same mapping as getContactsByFlag but with no flag filter, so hidden and visible rows
		// come back together. Returns null when the table is empty.
		Cursor rawQuery = null;
		List<CallLogBean> beanlist = null;
		database = dbHelper.getWritableDatabase();

		rawQuery = database
				.rawQuery(
						"select name,number,perValue,flag from calls  order by perValue desc",
						null);

		if (rawQuery != null && rawQuery.getCount() > 0) {
			beanlist = new ArrayList<CallLogBean>();
			while (rawQuery.moveToNext()) {
				String _name = rawQuery.getString(rawQuery
						.getColumnIndex("name"));

				String _number = rawQuery.getString(rawQuery
						.getColumnIndex("number"));

				String perValue = rawQuery.getString(rawQuery
						.getColumnIndex("perValue"));

				String isfav = rawQuery.getString(rawQuery
						.getColumnIndex("flag"));

				CallLogBean callbean = new CallLogBean();

				callbean.setName(_name);
				callbean.setNumber(_number);
				callbean.setPerFav(Integer.parseInt(perValue));
				callbean.setDeleted(Boolean.parseBoolean(isfav));
				beanlist.add(callbean);
			}
			Collections.sort(beanlist);
		}
		if (database != null && rawQuery != null) {
			rawQuery.close();
			database.close();
		}

		return beanlist;

	}

	/**
	 * 更改是否隐藏状态
	 */
	public void setMarked(String number, boolean boo) {

		// Updates only when some row has this number. In that case every row with the number gets
		// flag "true" when boo is true and "false" otherwise. An unknown number leaves the table
		// untouched.
		database = dbHelper.getWritableDatabase();

		Cursor rawQuery = database.rawQuery("select * from calls where number=?",
				new String[] { number });

		if (rawQuery.moveToFirst()) {
			ContentValues values = new ContentValues();
			if (boo) {
				values.put("flag", "true");
				database.update("calls", values, "number=?",
						new String[] { number });
			} else {
				values.put("flag", "false");
				database.update("calls", values, "number=?",
						new String[] { number });
			}
		}

		rawQuery.close();
		if (database != null) {

			database.close();
		}

	}

	/**
	 * 是否存在一个电话号码
	 */
	public boolean exists(String number) {

		// True when at least one row has exactly this number. Both branches close the cursor and
		// the database before returning.
		database = dbHelper.getWritableDatabase();

		Cursor rawQuery = database.rawQuery("select * from calls where number=?",
				new String[] { number });

		if (rawQuery.moveToFirst()) {

			rawQuery.close();
			if (database != null) {
				database.close();
			}

			return true;

		} else {

			rawQuery.close();
			if (database != null) {
				database.close();
			}
			return false;
		}

	}

	/**
	 * 根据电话号码获取一个联系人
	 */
	public CallLogBean findByNumber(String number) {

		// Reads the first matching row into a bean with name, perFav and deleted set; the number
		// itself is not copied into the bean. Returns null when no row matches.
		CallLogBean bean = null;

		database = dbHelper.getWritableDatabase();

		Cursor rawQuery = database.rawQuery("select * from calls where number=?",
				new String[] { number });

		if (rawQuery.moveToFirst()) {
			String _name = rawQuery.getString(rawQuery.getColumnIndex("name"));

			String perValue = rawQuery.getString(rawQuery
					.getColumnIndex("perValue"));

			String flag_ = rawQuery.getString(rawQuery.getColumnIndex("flag"));

			bean = new CallLogBean();
			bean.setName(_name);
			bean.setPerFav(Integer.parseInt(perValue));
			bean.setDeleted(Boolean.parseBoolean(flag_));

			if (database != null && rawQuery != null) {

				rawQuery.close();
				database.close();
			}

		} else {
			if (database != null && rawQuery != null) {

				rawQuery.close();
				database.close();
			}
		}

		return bean;

	}

	/**
	 * 根据号码修改一个联系人的姓名，常用值，隐藏标志
	 */
	public void update(String number, String name, String perValue,String flag) {

		// Any flag other than the exact string "true", including null, is stored as "false". Rows
		// are matched by number only, and a number with no row changes nothing without reporting
		// it.
		database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("perValue", perValue);
		if ("true".equals(flag)) {
			values.put("flag", "true");
			database.update("calls", values, "number=?",
					new String[] { number });
		}

		else {
			values.put("flag", "false");
			database.update("calls", values, "number=?",
					new String[] { number });
		}

		if (database != null) {
			database.close();
		}

	}

	/**
	 * 根据电话号码删除一个联系人
	 */
	public void delete(String number) {

		// exists closes the database, which is why it is reopened just below.
		if (exists(number)) {

			database = dbHelper.getWritableDatabase();

			// Removes every row carrying this number, not just the first.
			database.execSQL("delete from calls where number=?",
					new Object[] { number });

			if (database != null) {
				database.close();
			}

		}
	}

	/**
	 * 获取所有联系人号码
	 */
	public List<String> queryAllNumbers() {

		// Returns null for an empty table rather than an empty list. Otherwise it returns every
		// stored number in query order, duplicates included.
		database = dbHelper.getWritableDatabase();

		List<String> list = new ArrayList<String>();

		Cursor rawQuery = database.rawQuery("select number from calls", null);

		if (rawQuery == null || rawQuery.getCount() <= 0) {

			if (database != null && rawQuery != null) {

				rawQuery.close();
				database.close();
			}

			return null;
		} else {

			while (rawQuery.moveToNext()) {

				String _number = rawQuery.getString(rawQuery
						.getColumnIndex("number"));
				list.add(_number);
			}

			if (database != null && rawQuery != null) {

				rawQuery.close();
				database.close();
			}

			return list;

		}

	}

}
