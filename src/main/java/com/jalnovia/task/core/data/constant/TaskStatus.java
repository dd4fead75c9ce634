/*
 * Integer codes stored in the task table's status column, with two format overloads converting
 * between them and the Status enum.
 */
package com.jalnovia.task.core.data.constant;

public class TaskStatus {
	public static final int TODY = 1;
	public static final int LATER = 2;
	public static final int DONE = 3;

	/**
	 * Unknown codes, e.g. 0 or 7, fall back to Status.TODY rather than failing.
	 */
	public static Status format(int status) {
		Status sta = Status.TODY;
		switch (status) {
		case TODY:
			sta = Status.TODY;
			break;
		case LATER:
			sta = Status.LATER;
			break;
		case DONE:
			sta = Status.DONE;
			break;
		}
		return sta;
	}

	public static int format(Status status) {
		int sta = TODY;
		switch (status) {
		case TODY:
			sta = TODY;
			break;
		case LATER:
			sta = LATER;
			break;
		case DONE:
			sta = DONE;
			break;
		}
		return sta;
	}
}
