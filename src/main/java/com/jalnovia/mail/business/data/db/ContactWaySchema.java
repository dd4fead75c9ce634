/*
 * Column names and statements for contact_way_t. Its text contact_id column links each row to a
 * contact_t contact, and AccountDbHelper uses dropsql when it rebuilds the database.
 */
package com.jalnovia.mail.business.data.db;

public class ContactWaySchema {
	public final static String TABLE_NAME = "contact_way_t";

	public final static String ID = "id";
	public final static String CONTACT_ID = "contact_id";
	public final static String REG_TYPE = "reg_type";
	public final static String TYPE = "type";
	public final static String NAME = "name";
	public final static String VALUE = "value";

	/**
	 * Only id is constrained, so several identical ways can be stored for one contact.
	 */
	public final static String createsql = "CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER primary key, "
			+ CONTACT_ID + " text, " + REG_TYPE + " INTEGER , " + TYPE + " INTEGER , " + NAME + " text, " + VALUE
			+ " text );";
	public final static String dropsql = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
}
