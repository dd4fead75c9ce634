package com.jalnovia.task.core;

import java.util.List;

/**
 * 邮件相关服务
 *
 */
public interface IWoMailBusiness extends IBaseBusiness {

    /**
     * 邮件是否已发起过任务
     * 
     * @param mailGuid
     * @return
     */
    public boolean existTaskAsMail(String mailGuid);

    /**
     * 将一封邮件发起任务并做延期
     * 
     * @param title
     * @param content
     * @param endAt
     * @param remindAt
     * @param stars
     */
    public void forwordToTask(final String mailGuid, final String title, final String content, final long endAt,
            final long remindAt, final boolean stars, final List<String> vistorList);

    /**
     * 将一封邮件发起任务
     * 
     * @param mailGuid
     * @param title
     * @param content
     * @param stars
     */
    public void forwordToTask(final String mailGuid, final String title, final String content, final boolean stars,
            final List<String> vistorList);

    /**
     * 将一封邮件转发
     * 
     * @param mailGuid
     * @param title
     */
    public void forwordToEmail(final String mailGuid, final String title);

}
