/*
 * Translates column names from a message-style projection into columns of the italk table, using a
 * lazily built map. A key that is absent, or that is mapped to null, counts as having no italk
 * column.
 */
package com.jalnovia.mail.business.data.db;

import java.util.HashMap;
import java.util.Map;

public class ITalkSchema{
	
	public static final String TABLE_NAME = "italk";
	public static final String ID = "id";
	public static final String MESSAGE = "message";
	public static final String DATE = "date";
	public static final String MESSAGE_SEND_OR_READ = "message_";
	public static final String ISREAD = "is_readed";
	public static final String MESSAGE_TYPE = "message_type";
	public static final String CONTACT_ID = "contact_id";
	
	/**
	 * This is filled on the first getITalkNullColumns call and reused afterwards; it stays null
	 * until then, so read it through the getter.
	 */
	public static Map<String, String> ITALK_NULL_COLUMNS;
	public static Map<String, String> getITalkNullColumns() {
		if(ITALK_NULL_COLUMNS != null){
			return ITALK_NULL_COLUMNS;
		}
		ITALK_NULL_COLUMNS = new HashMap<String, String>();
		ITALK_NULL_COLUMNS.put("uid", null);
		ITALK_NULL_COLUMNS.put("internal_date", null);
		ITALK_NULL_COLUMNS.put("subject", null);
		ITALK_NULL_COLUMNS.put("date", DATE);
		ITALK_NULL_COLUMNS.put("sender_list", "mobile");
		ITALK_NULL_COLUMNS.put("to_list", null);
		ITALK_NULL_COLUMNS.put("cc_list", null);
		ITALK_NULL_COLUMNS.put("read", ISREAD);
		ITALK_NULL_COLUMNS.put("flagged", null);
		ITALK_NULL_COLUMNS.put("answered", null);
		ITALK_NULL_COLUMNS.put("forwarded", null);
		ITALK_NULL_COLUMNS.put("attachment_count", null);
		ITALK_NULL_COLUMNS.put("folder_id", null);
		ITALK_NULL_COLUMNS.put("preview", "msg_text");
		ITALK_NULL_COLUMNS.put("root", null);
		ITALK_NULL_COLUMNS.put("name", null);
		// The key is "message_type" and its value is the table name "italk", so
		// getITalkColumnName("message_type") yields "italk".
		ITALK_NULL_COLUMNS.put(MESSAGE_TYPE, TABLE_NAME);
		ITALK_NULL_COLUMNS.put("thread_count", null);
		return ITALK_NULL_COLUMNS;
	}
	
	/**
	 * Returns true both for keys mapped to null, such as "uid", and for keys not in the map, such
	 * as "foo"; "read" gives false because it maps to "is_readed".
	 */
	public static boolean isNull(String column){
		if(getITalkNullColumns().get(column) == null)
			return true;
		return false;
	}
	
	public static String getITalkColumnName(String column){
		return getITalkNullColumns().get(column);
	}
}
