/*
 * Callback interface with one no-argument method, signalled when the task list changes.
 */
package com.jalnovia.task.core.listener;

public interface OnTaskListChangedListener extends AbstractListener {
	
	public void onTaskListChanged();
	
}
