/*
 * String constants: four keys for the changed, deleted and added lists and the added item, plus
 * one action name for a sync result.
 */
package com.jalnovia.acsdk.util;

public class IntentUtil {
	public static final String SERVICE_2_SYNC_CALLER_CHANGED_LIST = "changed_list";
	public static final String SERVICE_2_SYNC_CALLER_DELETED_LIST = "deleted_list";
	public static final String SERVICE_2_SYNC_CALLER_ADDED_LIST = "added_list";
	public static final String SERVICE_2_SYNC_CALLER_ADDED_ITEM = "added_item";
	
	 public static final String ACTION_SYNC_RESULT = "action_sync_result";
}
