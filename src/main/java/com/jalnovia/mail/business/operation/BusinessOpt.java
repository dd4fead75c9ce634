/*
 * Base class for task handlers. execute just returns preHandle's result, and handleInfo routes a
 * finished TaskInfo to handleSuccess or handleFailure according to the value of getTotal.
 */
package com.jalnovia.mail.business.operation;

import cn.wo.mail.framework.core.task.Task;
import cn.wo.mail.framework.core.task.TaskInfo;

import java.io.Serializable;

public abstract class BusinessOpt implements Task<Object> {

    /**
     * Subclasses send this text as the payload when a success result has an unexpected type.
     */
    protected String wrongTypeMessage = "the obj is not right type.";

    @Override
    public Serializable execute(Serializable identifier) {
        return preHandle(identifier);
    }
    
    public abstract Serializable preHandle(Serializable identifier); 

    @Override
    public void handleInfo(TaskInfo taskInfo) {
        Object obj = taskInfo.getResult();
        int result = taskInfo.getTotal();
        // PRIORITY_MEDIUM means success. PRIORITY_HIGH and PRIORITY_LOW are failures, and only LOW
        // sets needRetry. Any other value calls neither handler, and the task name is passed as
        // the error message.
        if (result == TaskInfo.PRIORITY_MEDIUM) {
            handleSuccess(obj, taskInfo);
        } else if (result == TaskInfo.PRIORITY_HIGH || result == TaskInfo.PRIORITY_LOW){
            handleFailure(taskInfo.getTaskName(), result == TaskInfo.PRIORITY_LOW, taskInfo);
        }
    }
    
    public abstract void handleSuccess(Object obj, TaskInfo taskInfo);
    
    public abstract void handleFailure(String errorMsg, boolean needRetry, TaskInfo taskInfo);

}
