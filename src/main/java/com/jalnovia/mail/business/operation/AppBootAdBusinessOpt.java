/*
 * Singleton task handler for the boot advertisement request, identified to the task framework by
 * its getId value. preHandle passes the task through unchanged. On success, a CheckAdResponseModel
 * result is forwarded to ActivityStateRegistry.adStateNotifier; any other result type, and any
 * failure, is only logged.
 */
package com.jalnovia.mail.business.operation;

import com.jalnovia.mail.business.data.advertisement.CheckAdResponseModel;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

import cn.wo.mail.framework.core.task.TaskInfo;

import java.io.Serializable;

public class AppBootAdBusinessOpt extends BusinessOpt
{
	private static AppBootAdBusinessOpt instance = null;

	private AppBootAdBusinessOpt()
	{
	}

	/**
	 * 获取单实例
	 */
	public static AppBootAdBusinessOpt getInstance()
	{
		if (instance == null)
		{
			instance = new AppBootAdBusinessOpt();
		}
		return instance;
	}

	@Override
	public int getId()
	{
		return 28173;
	}

	@Override
	public Serializable preHandle(Serializable task)
	{
		NetworkUtils.logDebug(true, "AppBootAdBusinessOpt doTask");
		return task;
	}

	@Override
	public void handleSuccess(Object result, TaskInfo task)
	{
		NetworkUtils.logDebug(true, "AppBootAdBusinessOpt hanldeSucceedResuilt");
		if (result instanceof CheckAdResponseModel)
		{
			CheckAdResponseModel carm = (CheckAdResponseModel) result;
			NetworkUtils.logDebug(true, "AppBootAdBusinessOpt carm="+carm);
			if (carm != null)
			{
				NetworkUtils.logDebug(true, "AppBootAdBusinessOpt carm");
				// The dispatch code equals getId, so listeners can match the notification to this
				// operation.
				ActivityStateRegistry.adStateNotifier.dispatch(28173, carm);
			}
			
		}
	}

	@Override
	public void handleFailure(String resultMessage, boolean isFatal, TaskInfo task)
	{
		NetworkUtils.logDebug(true, "AppBootAdBusinessOpt hanldeFailResuilt");
	}

}
