/*
 * Comparator that orders tasks by the chosen TaskOrder, larger values first. When the primary key
 * ties, and always for DONE_AT, it orders by actAt, newest first.
 */
package com.jalnovia.task.core.util;

import com.jalnovia.task.core.data.Task;
import com.jalnovia.task.core.data.constant.TaskOrder;

import java.util.Comparator;

public class TaskListComparator<T> implements Comparator<Task> {

	private TaskOrder orderBy;
	
	public TaskListComparator(TaskOrder orderBy) {
		this.orderBy = orderBy;
	}
	
	@Override
	public int compare(Task lhs, Task rhs) {
		int result = 0;
		long endAt = 0;
		long laterAt = 0;
		switch (this.orderBy) {
			case DONE_AT :
				break;
			case STARS :
				// Starred tasks sort first. When both stars match, the result falls through to
				// actAt.
				result = lhs.isStars() == rhs.isStars() ? 0 : (rhs.isStars() ? 1 : -1); 
				break;
			case ENDAT :
				// Only the sign of the long difference is used, so large timestamps cannot
				// overflow an int result. If lhs ends at 100 and rhs at 200, the difference is 100
				// and the result is 1, which places lhs after rhs.
				endAt = rhs.getEndAt() - lhs.getEndAt();
				if (endAt > 0)
					result = 1;
				else if (endAt == 0)
					result = 0;
				else
					result = -1;
				break;
			case LATER_AT :
				laterAt = rhs.getScheduleAt() - lhs.getScheduleAt();
				if (laterAt > 0)
					result = 1;
				else if (laterAt == 0)
					result = 0;
				else
					result = -1;
				break;
			default:
				break;
		}
		// 主排序相同时按actAt倒序
		long diff = rhs.getActAt() - lhs.getActAt();
		// With actAt 5 for lhs and 9 for rhs, diff is 4 and the result is 1, so the newer rhs
		// comes first.
		return result == 0 ? (diff > 0 ? 1 : (diff == 0 ? 0 : -1)) : result;
	}

}
