/*
 * Wraps a task in a Message under "simple_task" and queues it to a TaskHandler on the constructing
 * thread's Looper. dispatch stores priority in arg1 (4 high, 2 otherwise) and combining in arg2 (1
 * to combine, 3 not); send always uses normal priority with combining on.
 */
package cn.wo.mail.framework.core.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

/**
 * the task sender wraps tasks in messages and posts them to its handler
 */
public class TaskSender {

    public Handler handler;

    /**
     * Class Tag
     */
    public static final String tag = TaskSender.class.getSimpleName();

    public Handler getHandler() {
        return handler;
    }

    /**
     * The handler binds to the Looper of the thread running this constructor, which is why
     * CoreEngine builds it after Looper.prepare.
     */
    public TaskSender() {
        handler = new TaskHandler(this);
    }

    public void dispatch(Message m, boolean highPriority, boolean combine) {
        if (highPriority) {
            m.arg1 = 4;
        } else {
            m.arg1 = 2;
        }

        if (combine) {
            m.arg2 = 1;
        } else {
            m.arg2 = 3;
        }

        getHandler().sendMessage(m);
    }

    /**
     * 任务提交入口
     *
     */
    public void send(int what, Serializable serializable) {
        sendTask(what, serializable, true);
    }

    private void sendTask(int what, Serializable task, boolean combine) {
        // Example: send(7, task) queues what 7, arg1 2 and arg2 1 on this handler.
        Message m = handler.obtainMessage();
        m.what = what;
        Bundle data = new Bundle();
        data.putSerializable("simple_task", task);
        m.setData(data);
        dispatch(m, false, combine);
    }
}
