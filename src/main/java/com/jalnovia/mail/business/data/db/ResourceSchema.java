/*
 * Names the resource_t table and its columns, and holds the SQL to create and drop it; ResourceDB
 * builds its queries from these names.
 */
package com.jalnovia.mail.business.data.db;

public class ResourceSchema{

	public static final String TABLE_NAME = "resource_t";
	public static final String ID = "id";
	public static final String SERVER_ID = "server_id";
	public static final String CREATE_TIME = "create_time";
	public static final String FILE_NAME = "file_name";
	public static final String URL = "url";
	public static final String TYPE = "type";
	public static final String MARK = "mark";
	
	/**
	 * ID aliases SQLite's rowid as an INTEGER primary key; time, type and mark are stored as
	 * INTEGER, and names and url as text.
	 */
	public static final String createsql = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER primary key, " 
			+ SERVER_ID + " INTEGER, " 
			+ CREATE_TIME + " INTEGER, "
			+ FILE_NAME + " text, " 
			+ URL + " text, " 
			+ TYPE + " INTEGER, "
			+ MARK + " INTEGER" + ");";
	public static final String dropsql = "DROP TABLE IF EXISTS " + TABLE_NAME;	
}
