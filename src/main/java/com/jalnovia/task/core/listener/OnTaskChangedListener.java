/*
 * Callback interface with one no-argument method, signalled when a task changes.
 */
package com.jalnovia.task.core.listener;

public interface OnTaskChangedListener extends AbstractListener {
	
	public void onTaskChanged();
	
}
