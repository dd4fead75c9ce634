/*
 * Bridges the Task interface to subclass callbacks: execute passes its argument to transform, and
 * handleInfo picks a callback from the TaskInfo.
 */
package cn.wo.mail.framework.core.a.handler;

import cn.wo.mail.framework.core.task.Task;
import cn.wo.mail.framework.core.task.TaskInfo;

import java.io.Serializable;

public abstract class AbstractHandler implements Task<Object> {
	protected String wrongTypeMessage = "the obj is not right type.";

	@Override
	public Serializable execute(Serializable from) {
		return transform(from);
	}

	public abstract void handleObject(Object obj, TaskInfo info);
	public abstract void handleString(String str, boolean rank, TaskInfo info);
	@Override
	public void handleInfo(TaskInfo info) {
		Object result = info.getResult();
		// getTotal serves as the selector here: PRIORITY_MEDIUM passes the result to handleObject,
		// HIGH and LOW pass the task name to handleString with rank true only for LOW, and any
		// other value does nothing.
		int type = info.getTotal();
		
		if(type == TaskInfo.PRIORITY_MEDIUM){
			handleObject(result, info);
		}else if(type == TaskInfo.PRIORITY_HIGH || type == TaskInfo.PRIORITY_LOW){
			handleString(info.getTaskName(), (type == TaskInfo.PRIORITY_LOW), info);
		}
	}
	public abstract Serializable transform(Serializable result);
}
