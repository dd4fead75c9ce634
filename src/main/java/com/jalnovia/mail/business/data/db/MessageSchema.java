/*
 * Names the message_t table and its columns, and holds its create and drop SQL; MessageDB builds
 * all of its queries from these names.
 */
package com.jalnovia.mail.business.data.db;

public class MessageSchema {
	public static final String TABLE_NAME = "message_t";
	public static final String ID = "id";
	public static final String GROUP_ID = "group_id";
	public static final String MSG_SERVER_ID = "msg_server_id";
	public static final String MOBILE = "mobile";
	public static final String FLAG = "flag";
	public static final String SEND_STATE = "send_state";
	public static final String DATE = "date";
	public static final String IS_READED = "is_readed";
	public static final String MSG_TEXT = "msg_text";
	public static final String CONTENT_TYPE = "content_type";
	public static final String LOCATION_INFO = "location_info";
	public static final String ATTACH_RES_ID = "attach_res_id";

	/**
	 * ID is an INTEGER primary key and so aliases SQLite's rowid, which lets inserts omit it and
	 * receive a generated value. Dates, flags, states and ids are stored as INTEGER, and text
	 * fields as text.
	 */
	public static final String createsql = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER primary key, " 
			+ GROUP_ID + " INTEGER, " 
			+ MSG_SERVER_ID + " INTEGER, "
			+ MOBILE + " text, " 
			+ FLAG + " INTEGER, "
			+ SEND_STATE + " INTEGER, "
			+ DATE + " INTEGER, "
			+ IS_READED + " INTEGER, "
			+ MSG_TEXT + " text, "
			+ CONTENT_TYPE + " INTEGER, "
			+ LOCATION_INFO + " text, "
			+ ATTACH_RES_ID + " INTEGER" + ");";
	public static final String dropsql = "DROP TABLE IF EXISTS " + TABLE_NAME;	


}
