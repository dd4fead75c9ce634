/*
 * Serializable record of a task's id, name, retry count, progress, total, result and business
 * payload, filled either through setters or from an HTTP response model.
 */
package cn.wo.mail.framework.core.task;

import cn.wo.mail.framework.core.http.model.HttpResponseModel;

import java.io.Serializable;

public class TaskInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -7053325841831525983L;

    /**
     * The values 2 and 4 match the arg1 priorities TaskSender.dispatch writes; 3 has no
     * counterpart there.
     */
    public static int PRIORITY_LOW = 2;
    public static int PRIORITY_MEDIUM = 3;
    public static int PRIORITY_HIGH = 4;

    private int taskId;
    private String taskName;
    private int retryCount;
    private int progress;
    private int total;
    private Object result;
    private Object payload;//业务用对象

    public int getTaskId() {
        return taskId;
    }

    public TaskInfo() {
    }

    /**
     * Maps response fields onto task slots: response code to progress, result id to total, tag to
     * task id, message to result and from-model to payload. The response content becomes the task
     * name only when a raw HTTP response is present; otherwise taskName stays null.
     */
    public TaskInfo(HttpResponseModel hr) {
        setProgress(hr.getResponseCode());
        setTotal(hr.getResultId());
        setTaskId(hr.getTag());
        setResult(hr.getMessage());
        setPayload(hr.getFromModel());
        if (hr.getHttpResponse() != null)
            setTaskName(hr.getHttpResponse().getContent());
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
