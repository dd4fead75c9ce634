/*
 * Collects tasks in a static list that subclasses fill through registerTask. On construction it
 * asks TaskExecutor's TaskMap to rebuild its id index from that list, and getTask looks tasks up
 * through that map. Tasks registered after the manager is first built are not indexed unless
 * onResult runs again.
 */
package cn.wo.mail.framework.core.task;

import cn.wo.mail.framework.core.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of tasks, meant to be extended.
 */
public class TaskManager {
    protected static TaskManager instance;

    public static List<Task> tasks;

    public static TaskManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new TaskManager();
            return instance;
        }
    }

    protected TaskManager() {
        if (TaskExecutor.getInstance().taskMap != null) {
            // The null argument is ignored; the call rebuilds the index from tasks.
            TaskExecutor.getInstance().taskMap.onResult(null);//缓存任务
        } else {
            AppLog.warn("business", "the optMap is null");
        }
    }

    /**
     * register all the tasks.
     */
    protected static void registerTask(Task task) {
        // The list is created on first registration, so it stays null if nothing registers.
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        tasks.add(task);
    }

    public Task getTask(int opcode) {
        return (Task) TaskExecutor.getInstance().taskMap.convert(opcode);
    }

}
