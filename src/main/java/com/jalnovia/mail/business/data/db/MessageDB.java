/*
 * Maps rows of the message_t table to Message objects and back over a caller-supplied
 * SQLiteDatabase. cv2message turns the current cursor row into a Message, and message2cv builds
 * the values for insert and update. Every field except the id passes through these two methods, so
 * adding a column means changing both of them and MessageSchema.createsql.
 */
package com.jalnovia.mail.business.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnovia.mail.business.data.Message;

public class MessageDB {
	private SQLiteDatabase db = null;
	
	public MessageDB(SQLiteDatabase db){
		this.db = db;
	}
	
	public Cursor select() {
		return db.query(MessageSchema.TABLE_NAME, null, null, null, null, null,
				null);
	}

	/**
	 * Returns null when no row has this id; a null id throws when Long.toString unboxes it.
	 */
	public Message getMessageById(Long id) {
		Message contact = null;

		String[] selectionArgs = { Long.toString(id) };
		Cursor cursor = db.query(MessageSchema.TABLE_NAME, null, MessageSchema.ID + " = ?",
				selectionArgs, null, null, null);
		try {
			if (cursor.getCount() <= 0) {
				return contact;
			}

			cursor.moveToFirst();
			contact = cv2message(cursor);
		} finally {
			cursor.close();
		}

		return contact;
	}

	/**
	 * Reads whatever row the cursor is on, so the caller must position it first. Columns are
	 * looked up by name, and every MessageSchema column must be present, as a null projection
	 * provides.
	 */
	public Message cv2message(Cursor cursor) {
		Message message = new Message();
		
		message.setMsgID(cursor.getLong(cursor.getColumnIndex(MessageSchema.ID)));
		message.setMsgGroupID(cursor.getLong(cursor.getColumnIndex(MessageSchema.GROUP_ID)));
		message.setMsgServerID(cursor.getLong(cursor.getColumnIndex(MessageSchema.MSG_SERVER_ID)));
		message.setMobile(cursor.getString(cursor.getColumnIndex(MessageSchema.MOBILE)));
		message.setFlag(cursor.getInt(cursor.getColumnIndex(MessageSchema.FLAG)));
		message.setSendState(cursor.getInt(cursor.getColumnIndex(MessageSchema.SEND_STATE)));
		message.setDate(cursor.getLong(cursor.getColumnIndex(MessageSchema.DATE)));
		message.setIsReaded(cursor.getInt(cursor.getColumnIndex(MessageSchema.IS_READED)));
		message.setMsgText(cursor.getString(cursor.getColumnIndex(MessageSchema.MSG_TEXT)));
		message.setContentType(cursor.getInt(cursor.getColumnIndex(MessageSchema.CONTENT_TYPE)));
		message.setLocationInfo(cursor.getString(cursor.getColumnIndex(MessageSchema.LOCATION_INFO)));
		message.setAttachResID(cursor.getLong(cursor.getColumnIndex(MessageSchema.ATTACH_RES_ID)));

		return message;
	}

	public long insert(Message message) {
		ContentValues values = message2cv(message);
		
		return db.insert(MessageSchema.TABLE_NAME, null, values);
	}

	/**
	 * The id is left out, so insert lets SQLite assign it from the INTEGER primary key and update
	 * never changes it.
	 */
	private ContentValues message2cv(Message message) {
		ContentValues values = new ContentValues();
		values.put(MessageSchema.GROUP_ID, message.getMsgGroupID());
		values.put(MessageSchema.MSG_SERVER_ID, message.getMsgServerID());
		values.put(MessageSchema.MOBILE, message.getMobile());
		values.put(MessageSchema.FLAG, message.getFlag());
		values.put(MessageSchema.SEND_STATE, message.getSendState());
		values.put(MessageSchema.DATE, message.getDate());
		values.put(MessageSchema.IS_READED, message.getIsReaded());
		values.put(MessageSchema.MSG_TEXT, message.getMsgText());
		values.put(MessageSchema.CONTENT_TYPE, message.getContentType());
		values.put(MessageSchema.LOCATION_INFO, message.getLocationInfo());
		values.put(MessageSchema.ATTACH_RES_ID, message.getAttachResID());
		
		return values;
	}
	
	/**
	 * Returns the number of rows removed: 1 for an existing id, 0 otherwise.
	 */
	public int delete(Long id) {

		String[] selectionArgs = { Long.toString(id) };
		return db.delete(MessageSchema.TABLE_NAME, MessageSchema.ID + " = ?", selectionArgs);
	}
	
	
	/**
	 * The row is chosen by getMsgID, and every other column is overwritten with the message's
	 * values; returns 0 when no row has that id.
	 */
	public int update(Message message) {
		String[] selectionArgs = { Long.toString(message.getMsgID()) };
		ContentValues values = message2cv(message);
		return db.update(MessageSchema.TABLE_NAME, values, MessageSchema.ID + " = ?", selectionArgs);
	}
	


}
