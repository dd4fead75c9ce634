package com.jalnovia.task.core;

import com.jalnovia.task.core.data.Task;
import com.jalnovia.task.core.data.constant.Status;
import com.jalnovia.task.core.data.constant.TaskOrder;

import java.util.List;

/**
 * 任务相关服务
 * 
 */
public interface ITaskBusiness extends IBaseBusiness {
    /**
     * 创建任务
     * 
     * @param mailGuid
     * @param title
     * @param endAt
     * @param remindAt
     * @param stars
     * @param vistorList
     */
    public void create(String mailGuid, String title, long endAt, long remindAt, boolean stars,
            List<String> vistorList);

    /**
     * Takes a task guid and returns an int row id.
     */
    public int getTaskRowIdAsDB(final String taskGuid);

    public String getTaskGuidAsDB(final String taskGuid);

    /**
     * 更新状态
     * 
     * @param taskGuid
     * @param status
     */
    public void updateStatus(final String taskGuid, final Status status);

    /**
     * Overload that also takes fromStatus, the status the task moves from.
     */
    public void updateStatus(final String guid, final Status status, final Status fromStatus);

    /**
     * 获取任务列表
     * 
     * @return
     */
    public List<Task> getTaskList(final Status status);

    /**
     * 删除任务
     * 
     * @param taskGuid
     */
    public void deletedTask(final String taskGuid);

    public void updateTitle(final String taskGuid, final String title);

    public void updateContent(final String taskGuid, final String content);

    /**
     * Whole-task counterpart of the single-field updates around it.
     */
    public void update(final Task task);

    /**
     * 更新截止时间
     * 
     * @param taskGuid
     * @param endAt
     */
    public void updateEndAt(final String taskGuid, final long endAt);

    /**
     * 标记重要
     * 
     * @param taskGuid
     * @param stars
     *            true为重要
     */
    public void markStars(String taskGuid, boolean stars);

    /**
     * 查询任务
     * 
     * @param taskGuid
     * @return
     */
    public Task getTask(final String taskGuid);

    /**
     * 标记任务提醒
     * 
     * @param taskGuid
     * @param remindAt
     */
    public void markRemind(final String taskGuid, final long remindAt);

    /**
     * Takes the same Status and TaskOrder pair as syncNewTaskList and syncOldTaskList.
     */
    public void reOrderTaskList(Status status, TaskOrder order);

    /**
     * 请求全量未完成的Task列表
     * 
     */
    public void syncNewTaskList(Status status, TaskOrder order);

    /**
     * 请求全量已完成的Task列表
     * 
     */
    public void syncOldTaskList(Status status, TaskOrder order);

    /**
     * 同步指定task
     * 
     * @param taskGuid
     */
    public void syncTask(String taskGuid);
}
