/*
 * Table and column names for the participant table that VistorWrapper.onCreate builds; columns
 * lists all three columns in creation order.
 */
package com.jalnovia.task.core.db.field;

public class VistorField {
    public static final String TABLE_NAME = "vistor";
    public static final String ID = "id";
    public static final String TASK_GUID = "task_guid";
    public static final String EMAIL = "email";
    public static String[] columns = {ID, TASK_GUID, EMAIL};
}
