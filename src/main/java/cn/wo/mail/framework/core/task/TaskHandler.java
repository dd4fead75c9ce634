/*
 * Runs on the Looper it was created on, reads the task TaskSender stored under "simple_task" and
 * hands the message and task to TaskExecutor. The key must match the sender's.
 */
package cn.wo.mail.framework.core.task;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.Serializable;

/**
 * message handler 任务分发中介程序
 */
class TaskHandler extends Handler {

    final TaskSender sender;

    TaskHandler(TaskSender sender) {
        this.sender = sender;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.e("md", "the rich msg 's :" + msg + ".................................................");
        Serializable task = msg.getData().getSerializable("simple_task");
        TaskExecutor.getInstance().execute(msg, task);
    }
}
