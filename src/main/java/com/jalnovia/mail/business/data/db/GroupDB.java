/*
 * Stores groups in group_t and hands member rows to a MemberDB that shares the same database
 * handle. Reading one group always loads its members, while reading the list does so only on
 * request. Updating a group replaces all its members. Deleting a group removes its members before
 * the group row.
 */
package com.jalnovia.mail.business.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnovia.mail.business.data.Group;
import com.jalnovia.mail.business.data.Member;
import com.jalnovia.mail.core.manager.WoMailApplication;

import java.util.ArrayList;

public class GroupDB {
	private static final String TAG = "GroupDB";
	private static GroupDB instance;
	private SQLiteDatabase db;
	private MemberDB memberDB;
	
	/**
	 * The instance is created on first call, but the public constructor still allows other
	 * instances, each with its own MemberDB.
	 */
	public static GroupDB getInstance(){		
		if(instance == null){
			 instance = new GroupDB(); 
		}	
		return instance;
	}
	
	public GroupDB(){
		db = WoMailApplication.getDatabase(1);
		memberDB = new MemberDB(db);
	}	

	/**
	 * Returns null when group_t is empty. When isContainsMember is true, each group row triggers
	 * its own member query.
	 */
	public ArrayList<Group> getGroupList(Boolean isContainsMember) { 
		ArrayList<Group> result = null;
		Cursor c = db.query(GroupSchema.TABLE_NAME, null, null, null, null, null, null);
		try {
			if (c.getCount() > 0) {
				result = new ArrayList<Group>();
				Group g = new Group();
				while (c.moveToNext()) {
					g = new Group();
					g.setGroupID(c.getLong(c.getColumnIndex(GroupSchema.ID)));
					g.setTitle(c.getString(c.getColumnIndex(GroupSchema.TITLE)));
					g.setSize(c.getInt(c.getColumnIndex(GroupSchema.SIZE)));
					if (isContainsMember) {						
						g.setMemberList(memberDB.getMembeListByGroupId(c.getLong(c.getColumnIndex(GroupSchema.ID))));
					}
					result.add(g);
				}
			} else {
				return null;
			}

		} finally {
			c.close();
		}
		return result;
	}
	
	public Group getGroupById(Long id) {		
		String[] args = new String[] { Long.toString(id) };
		Cursor c = db.query(GroupSchema.TABLE_NAME, null, GroupSchema.ID + " = ?", args, null, null,
		        null);
		Group g = null;
		try {		    
			if (c.getCount() > 0) {
			    new Group();
				c.moveToFirst();
				g = new Group();
				g.setGroupID(c.getLong(c.getColumnIndex(GroupSchema.ID)));
				g.setTitle(c.getString(c.getColumnIndex(GroupSchema.TITLE)));
				g.setSize(c.getInt(c.getColumnIndex(GroupSchema.SIZE)));
				// A single-group read always loads the member list, unlike getGroupList.
				g.setMemberList(memberDB.getMembeListByGroupId(c.getLong(c.getColumnIndex(GroupSchema.ID))));
			}
		} finally {
			c.close();
		}
		return g;
	}

	public long insert(Group g) {
		// Only the title and size are written; SQLite assigns the id, and members must be added
		// separately through insertMember.
		ContentValues contentValue = contact2cv(g);
		return db.insert(GroupSchema.TABLE_NAME, null, contentValue);	
	}
	public void insertMember(Member m) {
		memberDB.insert(m);			
	}
	private ContentValues contact2cv(Group g) {
		ContentValues contentValue = new ContentValues();
		contentValue.put(GroupSchema.TITLE, g.getTitle());
		contentValue.put(GroupSchema.SIZE, g.getSize());
		return contentValue;
	}	
	

	public int delete(long id) {		
		String[] args = new String[] { Long.toString(id)};			

		// Members are removed before the group row, so a group is never deleted while its members
		// stay behind.
		memberDB.delete(id);
		return db.delete(GroupSchema.TABLE_NAME, GroupSchema.ID  + " = ?", args);	
	}

	/**
	 * Rewrites the title, size and id of the row with g's id. Before that, it deletes all of the
	 * group's members and inserts each member from g's list, which must not be null. Returns the
	 * number of group rows changed.
	 */
	public int update(Group g) {
		String[] args = new String[] { Long.toString(g.getGroupID()) };
		ContentValues contentValue = new ContentValues();
		contentValue.put(GroupSchema.TITLE, g.getTitle());
		contentValue.put(GroupSchema.SIZE, g.getSize());
		contentValue.put(GroupSchema.ID, g.getGroupID());
		
		memberDB.delete(g.getGroupID());
		for (Member m : g.getMemberList()) {
			// The insert goes through getInstance(), so it uses the shared instance's MemberDB
			// rather than this object's whenever the two differ.
			getInstance().insertMember(m);
		}
		
		return db.update(GroupSchema.TABLE_NAME, contentValue, GroupSchema.ID + " = ?", args);
	}
}
