/*
 * Listener interface reached through BaseBusinessImpl's dispatch when a task is deleted, carrying
 * the task's guid and database row id.
 */
package com.jalnovia.task.core.impl;

import com.jalnovia.task.core.listener.AbstractListener;

public interface OnTaskDeleteEvent extends AbstractListener {

    void onTaskDelete(String taskGuid, int rowId);
}
