/*
 * Serializable task record with title, content, timestamps, status, star flag, reminder time, sync
 * fields and the guid of a linked mail. The create factories give a new task a fresh GUID and
 * stamp the current time into the created, act and updated times. They start the status at 1, then
 * set the end, reminder and star values. Apart from those, getStars turns the flag into 1 or 0 and
 * clone gives an independent copy; the rest are plain accessors.
 */
package com.jalnovia.task.core.data;

import com.jalnovia.task.core.util.DateUtil;
import com.jalnovia.task.core.util.StringUtil;

import java.io.Serializable;

/**
 * @ClassName: Task
 * @Description: 任务
 * 
 */
public class Task implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String guid; // 全局唯一标识
    private String title; // 标题
    private String content; // 内容
    private long createdAt; // 创建时间
    private long endAt; // 截止时间
    private long actAt; // 完成时间
    private long scheduleAt; // 延期时间
    private long updatedAt; // 更新时间
    private int status; // 任务进度
    private boolean isStars; // 重要程度 0为不重要 1为重要
    private long remindAt; // 提醒
    private long syncTime; // 同步时间
    private int syncStatus; // 同步状态
    private String mailGuid;

    /**
     * Fields not passed here keep Java defaults: endAt, scheduleAt, remindAt, syncTime and
     * syncStatus are 0 and isStars is false; mailGuid starts as an empty string, not null.
     */
    public Task(String guid, String title, String content, long createdAt, long actAt, long updatedAt, int status) {

        this.guid = guid;
        this.title = title;
        this.content = content;
        this.createdAt = createdAt;
        this.actAt = actAt;
        this.updatedAt = updatedAt;
        this.status = status;
        this.mailGuid = "";
    }

    /**
     * One timestamp is used for createdAt, actAt and updatedAt, so a new task's act and update
     * times equal its creation time.
     */
    public static Task create(String mailGuid, String title, String content, long endAt, long remindAt, boolean stars) {

        String guid = StringUtil.getGUID();
        long time = DateUtil.getNowTime();
        Task task = new Task(guid, title, content, time, time, time, 1);
        task.setMailGuid(mailGuid);
        task.setEndAt(endAt);
        task.setRemindAt(remindAt);
        task.setStars(stars);

        return task;
    }

    /**
     * Same as the factory above but leaves mailGuid at the constructor's empty string, for tasks
     * not tied to a mail.
     */
    public static Task create(String title, String content, long endAt, long remindAt, boolean stars) {

        String guid = StringUtil.getGUID();
        long time = DateUtil.getNowTime();
        Task task = new Task(guid, title, content, time, time, time, 1);
        task.setEndAt(endAt);
        task.setRemindAt(remindAt);
        task.setStars(stars);

        return task;
    }

    /**
     * Integer form of the star flag: true gives 1, false gives 0.
     */
    public int getStars() {

        return isStars ? 1 : 0;
    }

    /**
     * 提醒时效是否已过
     * 
     * @return
     */
    public boolean isRemindExpired() {
        // True when remindAt is at or after the current time: with now 1000, remindAt 1500 gives
        // -500 and true, while remindAt 500 gives 500 and false.
        return DateUtil.getNowTime() - getRemindAt() <= 0;
    }

    /**
     * 复制一份 task
     */
    @Override
    public Task clone() {
        try {
            // A shallow copy suffices since every field is a primitive or an immutable String; the
            // catch cannot be reached because the class implements Cloneable.
            return (Task) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * @return the mailGuid
     */
    public String getMailGuid() {
        return mailGuid;
    }

    /**
     * @param mailGuid
     *            the mailGuid to set
     */
    public void setMailGuid(String mailGuid) {
        this.mailGuid = mailGuid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    public void setActAt(long actAt) {
        this.actAt = actAt;
    }

    public void setScheduleAt(long scheduleAt) {
        this.scheduleAt = scheduleAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStars(boolean isStars) {
        this.isStars = isStars;
    }

    public void setRemindAt(long remindAt) {
        this.remindAt = remindAt;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public void setSyncStatus(int syncStatus){
        this.syncStatus = syncStatus;
    }
    
    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getEndAt() {
        return endAt;
    }

    public long getActAt() {
        return actAt;
    }

    public long getScheduleAt() {
        return scheduleAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public int getStatus() {
        return status;
    }

    public boolean isStars() {
        return isStars;
    }

    public long getRemindAt() {
        return remindAt;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

}
