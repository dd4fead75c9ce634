package cn.wo.mail.framework.core.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.wo.mail.framework.core.CoreEngine;
import cn.wo.mail.framework.core.a.handler.SerializableHandler;
import cn.wo.mail.framework.core.net.http.HttpDispatcher;

import java.io.Serializable;

/**
 * Runs a sent task through the Task registered for its id, then passes what it returns to the
 * engine's TaskSource, which dispatches it to HTTP. Ids with no registered task use the shared
 * SerializableHandler, which forwards their results on the global channel.
 */
public class TaskExecutor {
    private static TaskExecutor instance;

    /**
     * The registered tasks by id, filled by TaskManager.
     */
    public TaskMap taskMap = new TaskMap();

    private TaskExecutor() {
        taskMap.onResult(null);
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public Task getTask(int id) {
        Task task = taskMap.getTask(id);
        if (task == null) {
            SerializableHandler handler = SerializableHandler.getInstance();
            handler.setBusinessId(id);
            task = handler;
        }
        return task;
    }

    /**
     * arg1 PRIORITY_HIGH puts the task at the front of the queue; arg2 1 (combine) drops it when
     * the same payload is already queued under the same id.
     */
    public void execute(Message msg, Serializable payload) {
        Serializable request = getTask(msg.what).execute(payload);
        TaskSource source = CoreEngine.getInstance().getTaskSource();
        if (source == null) {
            // the engine thread is not up yet: dispatch from here
            HttpDispatcher.dispatch(msg.what, request);
            return;
        }
        Handler handler = source.getHandler();
        if (msg.arg2 == 1 && request != null && handler.hasMessages(msg.what, request)) {
            return;
        }
        Message m = handler.obtainMessage(msg.what, request);
        Bundle data = new Bundle();
        data.putSerializable("simple_task", request);
        m.setData(data);
        if (msg.arg1 == TaskInfo.PRIORITY_HIGH) {
            handler.sendMessageAtFrontOfQueue(m);
        } else {
            handler.sendMessage(m);
        }
    }
}
