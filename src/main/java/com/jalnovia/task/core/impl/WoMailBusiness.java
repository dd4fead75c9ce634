/*
 * Links tasks and mail: it turns a cached task into a forward-to-email event, creates tasks from
 * mails, and checks whether a mail already has a task. Tasks made from mails go through the
 * inherited createTask, so they enter the shared task cache and the database like any other task.
 * Visitors for a forwarded task come from the cache behind the IVistorBusiness proxy.
 */
package com.jalnovia.task.core.impl;

import android.text.TextUtils;

import com.jalnovia.task.core.BusinessFactory;
import com.jalnovia.task.core.ForwordToEmailEvent;
import com.jalnovia.task.core.IVistorBusiness;
import com.jalnovia.task.core.IWoMailBusiness;
import com.jalnovia.task.core.data.Task;
import com.jalnovia.task.core.data.Vistor;
import com.jalnovia.task.core.db.TaskWrapper;
import com.jalnovia.task.core.util.Logger;

import java.util.List;

/**
 * <p>
 * 集成邮件模块之间业务操作接口.
 * </p>
 */
public class WoMailBusiness extends TaskBusinessImpl implements IWoMailBusiness {

    private IVistorBusiness mVistorBusiness;
    private TaskWrapper mWrapper;

    /**
     * 构造函数.
     */
    public WoMailBusiness() {
        mWrapper = TaskWrapper.getInstance();
        mVistorBusiness = (IVistorBusiness) BusinessFactory.getProxy(IVistorBusiness.class);
    }

//================================================================================
// Forword/TaskAsMail 邮件发送方法.
//================================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    public void forwordToEmail(String taskGuid, String addresseesList) {
        // 使用TaskBusinessImpl.getTask(String taskGuid)方法获取task数据
        Task task = super.getTask(taskGuid);
        // task is null when the guid is empty or not in the task cache; then only an error is
        // logged and no event is sent.
        if (task == null) {
            Logger.oError("forwordToEmail: taskGuid can not be null");
        } else {
            // 与添加vistorList对应，build mail需要使用vistorList
            List<Vistor> vistorList = mVistorBusiness.getVistorList(taskGuid);

            // 邮件的主题
            String subject = task.getTitle();
            // 邮件的内容
            String text = task.getContent();
            String result;
            StringBuilder builder = new StringBuilder();
            // The body is the addressee string, two " \r\n " separators, then the content; for
            // example, addressees "x" and content "y" give "x \r\n  \r\n y".
            builder.append(addresseesList).append(" \r\n ")
                    .append(" \r\n ").append(text);
            result = builder.toString();

            // The event carries the task title as subject, the built body and the task's cached
            // visitors.
            sendEvent(ForwordToEmailEvent.class, subject, result, vistorList);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void forwordToTask(String mailGuid, String title, String content, boolean stars, List<String> emails)
            throws IllegalArgumentException {
        // endAt and remindAt are both 0, so createTask sets no alarm.
        forwordToTask(mailGuid, title, content, 0, 0, stars, emails);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void forwordToTask(String mailGuid, String title, String content
            , long endAt, long remindAt, boolean stars, List<String> emails) {
        // Only null is rejected; an empty mail guid passes through.
        if(mailGuid == null) {
            Logger.oError("邮件GUID为null.");
            throw new IllegalArgumentException("mailGuid can not be null.");
        }
        // An empty or null title becomes a fixed placeholder subject, and this Task.create
        // overload takes the mail guid into the task.
        createTask(Task.create(
                mailGuid
                , (TextUtils.isEmpty(title) ? "无主题" : title)
                , content
                , endAt
                , remindAt
                , stars)
                , emails);
    }

//================================================================================
// TaskAsDB 方法.
//================================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean existTaskAsMail(String mailGuid) {
        // An empty or null guid returns false without a database query.
        return TextUtils.isEmpty(mailGuid) ? false : mWrapper.existTaskAsMail(mailGuid);
    }

}
