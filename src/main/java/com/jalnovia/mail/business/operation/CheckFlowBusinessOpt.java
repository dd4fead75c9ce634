/*
 * Singleton task handler for the flow-billing check, which reports outcomes through
 * ActivityStateRegistry.changeObserver. A CheckFlowModel result is dispatched under one code. A
 * result of any other type, or a task failure, is dispatched under the next code up, so observers
 * can tell the two outcomes apart.
 */
package com.jalnovia.mail.business.operation;

import android.util.Log;

import com.jalnovia.mail.business.data.flow.CheckFlowModel;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

import cn.wo.mail.framework.core.task.TaskInfo;

import java.io.Serializable;

public class CheckFlowBusinessOpt extends BusinessOpt {
	private static final String TAG = CheckFlowBusinessOpt.class
			.getSimpleName();
	private static CheckFlowBusinessOpt instance;

	@Override
	public int getId() {
		return 20481;
	}

	@Override
	public Serializable preHandle(Serializable task) {
		Log.e(TAG, "the CheckFlowBusinessOpt preHandle is running...." + task);

		return task;
	}

	@Override
	public void handleSuccess(Object result, TaskInfo task) {
		if(result instanceof CheckFlowModel){
			ActivityStateRegistry.changeObserver.dispatch(327697, 
					(CheckFlowModel)result);
		} else {
			ActivityStateRegistry.changeObserver.dispatch(327698, 
					wrongTypeMessage);
		}
		Log.d(TAG, "post is ok:" + result);
	}

	@Override
	public void handleFailure(String resultMessage, boolean isFatal,
			TaskInfo task) {
		// The failure payload is the task name; resultMessage only goes to the log, and task must
		// be non-null here.
		ActivityStateRegistry.changeObserver.dispatch(327698, task.getTaskName());
		Log.d(TAG, "post is fail:" + resultMessage);
	}

	/**
	 * 获取单实例
	 */
	public static CheckFlowBusinessOpt getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new CheckFlowBusinessOpt();
			return instance;
		}
	}

}
