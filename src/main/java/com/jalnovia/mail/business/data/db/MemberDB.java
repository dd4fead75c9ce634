/*
 * Reads and writes rows of the member table through a SQLiteDatabase supplied by the caller. Reads
 * map each cursor row into a Member by column name. Writes go through member2cv, which leaves out
 * the id, so SQLite assigns it on insert and update leaves it untouched. No transactions are
 * opened here; callers that need several writes to commit together must group them themselves.
 */
package com.jalnovia.mail.business.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnovia.mail.business.data.Member;

import java.util.ArrayList;

public class MemberDB {
	private SQLiteDatabase db = null;
	
	public MemberDB(SQLiteDatabase db){
		this.db = db;
	}
	
	/**
	 * Returns a cursor over every row and column; the caller owns it and must close it.
	 */
	public Cursor select() {
		return db.query(MemberSchema.TABLE_NAME, null, null, null, null, null,
				null);
	}

	/**
	 * The id is matched against ID, so this returns the row with that id, or null when there is
	 * none. A null id throws when it is unboxed.
	 */
	public Member getMemberById(Long id) {
		Member member = null;

		String[] selectionArgs = { Long.toString(id) };
		Cursor cursor = db.query(MemberSchema.TABLE_NAME, null, MemberSchema.ID + " =? ",
				selectionArgs, null, null, null);
		try {
			if (cursor.getCount() <= 0) {
				return member;
			}
			
			// Only the first row is read; ID is the primary key, so at most one row can match.
			member = new Member();
			cursor.moveToFirst();
			member.setId(cursor.getLong(cursor.getColumnIndex(MemberSchema.ID)));
			member.setContactId(cursor.getString(cursor.getColumnIndex(MemberSchema.CONTACT_ID)));
			member.setGroupId(cursor.getLong(cursor.getColumnIndex(MemberSchema.GROUP_ID)));
			member.setAddress(cursor.getString(cursor.getColumnIndex(MemberSchema.ADDRESS)));
			
			
		} finally {
			cursor.close();
		}

		return member;
	}
	
	/**
	 * Returns null, not an empty list, when the group has no members, so callers must check for
	 * null before iterating.
	 */
	public ArrayList<Member> getMembeListByGroupId(long groupID){
		ArrayList<Member> list = null;
		String[] selectionArgs = { Long.toString(groupID) };
		Cursor cursor = db.query(MemberSchema.TABLE_NAME, null, MemberSchema.GROUP_ID + " =? ",
				selectionArgs, null, null, null);
		try {
			if (cursor.getCount() <= 0) {
				return list;
			}
			list = new ArrayList<Member>();
			// A fresh cursor sits before the first row, so moveToNext visits every row, the first
			// one included.
			while((cursor.moveToNext())){
				Member member = new Member();
				member.setId(cursor.getLong(cursor.getColumnIndex(MemberSchema.ID)));
				member.setContactId(cursor.getString(cursor.getColumnIndex(MemberSchema.CONTACT_ID)));
				member.setAddress(cursor.getString(cursor.getColumnIndex(MemberSchema.ADDRESS)));
				member.setGroupId(cursor.getLong(cursor.getColumnIndex(MemberSchema.GROUP_ID)));
				list.add(member);
			}
		}finally{
			cursor.close();
		}
		
		return list;
	}
	
	
	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert reports an error.
	 */
	public long insert(Member member){
		ContentValues values = member2cv(member);

		return db.insert(MemberSchema.TABLE_NAME, null, values);
		
	}


	private ContentValues member2cv(Member member) {
		ContentValues values = new ContentValues();
		values.put(MemberSchema.GROUP_ID, member.getGroupId());
		values.put(MemberSchema.CONTACT_ID, member.getContactId());
		values.put(MemberSchema.ADDRESS, member.getAddress());
		return values;
	}


	/**
	 * Deletes every member of the given group rather than a single member, and returns the number
	 * of rows removed.
	 */
	public int delete(Long groupID) {
		String[] selectionArgs = { Long.toString(groupID) };
		return db.delete(MemberSchema.TABLE_NAME, MemberSchema.GROUP_ID + " = ?", selectionArgs);
	}
	
	
	/**
	 * Matches on id, so only this member's row is rewritten with this member's values.
	 */
	public int update(Member member){
		String[] selectionArgs = { Long.toString(member.getId()) };
		ContentValues values = member2cv(member);
		return db.update(MemberSchema.TABLE_NAME, values, MemberSchema.ID + " = ?", selectionArgs);
	}
	

}
