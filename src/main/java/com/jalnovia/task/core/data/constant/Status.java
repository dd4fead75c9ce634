/*
 * Task category as an enum; TaskStatus.format converts it to and from stored integers.
 */
package com.jalnovia.task.core.data.constant;

public enum Status {
	TODY, LATER, DONE;
}
