/*
 * Holds the contact_t column names, the create statement and the drop statement. ContactDB builds
 * its queries and ContentValues from these names, and AccountDbHelper uses dropsql when it
 * rebuilds the database.
 */
package com.jalnovia.mail.business.data.db;

public class ContactSchema {
	public final static String TABLE_NAME = "contact_t";

	public final static String ID = "id";
	public final static String CONTACT_ID = "contact_id";
	public final static String AB_PERSON_ID = "ab_person_id";
	public final static String SHOW_NAME = "show_name";
	public final static String FULL_NAME = "full_name";
	public final static String FIRST_SPELL = "first_spell";
	public final static String FIRST_LETTER = "first_letter";
	public final static String LAST_NAME = "last_name";
	/**
	 * ContactDB treats this column as a comma-separated list of addresses. Because the column is
	 * UNIQUE, inserting an identical string fails.
	 */
	public final static String MAIN_ACCOUT = "main_accout";
	public final static String ORIGIN_TYPE = "origin_type";
	/**
	 * This column is created, but ContactDB.contact2cv never writes it.
	 */
	public final static String UPDATE_TIME = "update_time";
	public final static String SYNC_TIME = "sync_time";
	public final static String SYNC_MARK = "sync_mark";
	public final static String HEADER_PHOTO_RES_ID = "header_photo_res_id";
	public final static String HEADER_PHOTO_PATH = "header_photo_path";
	/**
	 * Despite its name, this column holds the delete flag: ContactDB writes getDeleteFlag here,
	 * and 1 marks a row deleted.
	 */
	public final static String HAS_OTHER_ACCOUT = "has_other_accout";
	public final static String FLAG_VIP = "flag_vip";
	/**
	 * ab_person_id is declared INTEGER, while ContactDB reads and binds it as a string. SQLite
	 * affinity converts numeric text when storing and comparing it.
	 */
	public final static String createsql = "CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER primary key, "
			+ CONTACT_ID + " TEXT, " + AB_PERSON_ID + " INTEGER, " + SHOW_NAME + " TEXT, " + FULL_NAME + " TEXT, "
			+ FIRST_SPELL + " TEXT, " + FIRST_LETTER + " TEXT, " + LAST_NAME +" TEXT, " + MAIN_ACCOUT + " TEXT UNIQUE, " + ORIGIN_TYPE + " INTEGER, "
			+ UPDATE_TIME + " INTEGER, " + SYNC_TIME + " INTEGER, " + SYNC_MARK + " INTEGER, " + HEADER_PHOTO_RES_ID
			+ " INTEGER, " + HEADER_PHOTO_PATH + " TEXT, " +HAS_OTHER_ACCOUT + " INTEGER, " +FLAG_VIP + " INTEGER );";
	public final static String dropsql = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
