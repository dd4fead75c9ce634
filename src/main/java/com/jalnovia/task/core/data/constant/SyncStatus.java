/*
 * Integer values written to a task's sync_status column; the table's default of 1 equals
 * SYNC_SUCESS.
 */
package com.jalnovia.task.core.data.constant;

public class SyncStatus {

    public static final int SYNC_ING = -1;
    public static final int SYNC_FAIL = 0;
    public static final int SYNC_SUCESS = 1;
}
