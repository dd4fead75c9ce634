package com.jalnovia.task.core;

/**
 * 警告相关服务
 *
 */
public interface IAlarmBusiness extends IBaseBusiness {

    /**
     * 标记任务提醒
     * 
     * @param taskGuid
     * @param remindAt
     */
    public void markTaskRemind(final String taskGuid, long remindAt);

    /**
     * 取消任务提醒
     * 
     * @param taskGuid
     */
    public void cancelTaskRemind(final String taskGuid);

}
