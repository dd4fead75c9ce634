/*
 * Indexes tasks by getId: onResult ignores its argument and rebuilds the index from
 * TaskManager.tasks, and convert lets Converter callers look up by Integer id. onResult must run
 * first, since the map is created there.
 */
package cn.wo.mail.framework.core.task;

import cn.wo.mail.framework.core.convert.api.Converter;

import java.util.HashMap;
import java.util.List;

public class TaskMap implements Converter {

	// C层所有的Task集合在这里取出来
    private HashMap<Integer, Task> taskMap;
    
	@Override
	public Object convert(Object id) {
		return getTask((Integer)id);
	}
	
	public Task getTask(Integer id) {
		return taskMap.get(id);
	}

	@Override
	public void onResult(Object result) {
		// Clearing reuses the existing map and drops tasks no longer in the list.
		if (taskMap != null) {
            taskMap.clear();
        } else {
            taskMap = new HashMap<>();
        }

        List<Task> rawTasks = TaskManager.tasks;
        if (rawTasks == null || rawTasks.size() < 0) return;

        for (Task t : rawTasks) {
            // A later task with the same id replaces the earlier one.
            putTask(t.getId(), t);
        }
	}
	
	public Task putTask(Integer id, Task task) {
		return taskMap.put(id, task);
	}
}
