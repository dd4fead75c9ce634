/*
 * Sort modes for TaskWrapper.getNewList; STARS there gets no ordering clause.
 */
package com.jalnovia.task.core.data.constant;

public enum TaskOrder {
	ENDAT, STARS, LATER_AT, DONE_AT;
}
