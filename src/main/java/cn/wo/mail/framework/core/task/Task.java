/*
 * Unit of work run on serializable input and indexed in TaskMap by getId.
 */
package cn.wo.mail.framework.core.task;

import java.io.Serializable;

/**
 * 任务服务层
 */
public interface Task<T> {
    public Serializable execute(Serializable o);

    public void handleInfo(TaskInfo info);

    public int getId();
}
