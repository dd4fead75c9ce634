/*
 * Maps rows of the resource_t table to Resource objects and back over a caller-supplied
 * SQLiteDatabase, in the same way MessageDB does. cv2resource reads the current cursor row by
 * column name, and resource2cv builds insert and update values without the id.
 */
package com.jalnovia.mail.business.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnovia.mail.business.data.Resource;

public class ResourceDB {
	private SQLiteDatabase db = null;
	
	public ResourceDB(SQLiteDatabase db){
		this.db = db;
	}
	
	public Cursor select() {
		return db.query(ResourceSchema.TABLE_NAME, null, null, null, null, null,
				null);
	}

	/**
	 * Returns null when no row matches; the id is the primary key, so at most one row is read.
	 */
	public Resource getResourceById(Long id) {
		Resource resource = null;

		String[] selectionArgs = { Long.toString(id) };
		Cursor cursor = db.query(ResourceSchema.TABLE_NAME, null, ResourceSchema.ID + " = ?",
				selectionArgs, null, null, null);
		try {
			if (cursor.getCount() <= 0) {
				return resource;
			}

			cursor.moveToFirst();
			resource = cv2resource(cursor);
		} finally {
			cursor.close();
		}

		return resource;
	}

	/**
	 * The cursor must already be on a row and must include every ResourceSchema column.
	 */
	public Resource cv2resource(Cursor cursor) {
		Resource resource = new Resource();
		
		resource.setResID(cursor.getLong(cursor.getColumnIndex(ResourceSchema.ID)));
		resource.setServerID(cursor.getLong(cursor.getColumnIndex(ResourceSchema.SERVER_ID)));
		resource.setCreateTime(cursor.getLong(cursor.getColumnIndex(ResourceSchema.CREATE_TIME)));
		resource.setFileName(cursor.getString(cursor.getColumnIndex(ResourceSchema.FILE_NAME)));
		resource.setUrl(cursor.getString(cursor.getColumnIndex(ResourceSchema.URL)));
		resource.setType(cursor.getInt(cursor.getColumnIndex(ResourceSchema.TYPE)));
		resource.setMark(cursor.getInt(cursor.getColumnIndex(ResourceSchema.MARK)));

		return resource;
	}

	public long insert(Resource resource) {
		ContentValues values = resource2cv(resource);
		
		return db.insert(ResourceSchema.TABLE_NAME, null, values);
	}

	/**
	 * Leaving out the id lets SQLite generate it on insert and keeps update from changing it.
	 */
	private ContentValues resource2cv(Resource resource) {
		ContentValues values = new ContentValues();
		values.put(ResourceSchema.SERVER_ID, resource.getServerID());
		values.put(ResourceSchema.CREATE_TIME, resource.getCreateTime());
		values.put(ResourceSchema.FILE_NAME, resource.getFileName());
		values.put(ResourceSchema.URL, resource.getUrl());
		values.put(ResourceSchema.TYPE, resource.getType());
		values.put(ResourceSchema.MARK, resource.getMark());
		
		return values;
	}
	
	/**
	 * Returns how many rows were deleted, which is 0 when the id is absent.
	 */
	public int delete(Long id) {

		String[] selectionArgs = { Long.toString(id) };
		return db.delete(ResourceSchema.TABLE_NAME, ResourceSchema.ID + " = ?", selectionArgs);
	}
	
	
	/**
	 * Selects the row by getResID and overwrites all other columns; returns the number of rows
	 * updated.
	 */
	public int update(Resource resource) {
		String[] selectionArgs = { Long.toString(resource.getResID()) };
		ContentValues values = resource2cv(resource);
		return db.update(ResourceSchema.TABLE_NAME, values, ResourceSchema.ID + " = ?", selectionArgs);
	}
	
}
