/*
 * Names the member table and its columns, and holds the SQL to create, drop and upgrade it.
 */
package com.jalnovia.mail.business.data.db;

public class MemberSchema {
	public static final String TABLE_NAME = "member";
	public static final String ID = "id";
	public static final String GROUP_ID = "group_id";
	public static final String CONTACT_ID = "contact_id";
	public static final String ADDRESS = "address";
	
	public static final String createsql = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER primary key, " 
			+ GROUP_ID + " INTEGER , " 
			+ ADDRESS + " TEXT , "
			+ CONTACT_ID +" TEXT " 
			+ ");";
	public static final String dropsql = "DROP TABLE IF EXISTS " + TABLE_NAME;	
	/**
	 * Adds the address column to member tables created without it; createsql already includes
	 * address, so a newly created table needs no alter.
	 */
	public static final String updatesql1 = "ALTER TABLE " + TABLE_NAME + " ADD " + ADDRESS + " TEXT" ;
	
	


}
