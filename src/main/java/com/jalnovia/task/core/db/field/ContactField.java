/*
 * Provider URI parts and column names for the contacts provider queried by WoMailContactProvider;
 * AUTHORITY followed by CONTACT forms the queried URI.
 */
package com.jalnovia.task.core.db.field;

public class ContactField {
    public static final String AUTHORITY = "content://com.jalnovia.android.provider.womailcontact/";
    public static final String CONTACT = "contact";
    public static final String MAIN_ACCOUNT = "main_accout";
    public static final String SHOW_NAME = "show_name";
}
