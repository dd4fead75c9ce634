/*
 * Handler passing the message's what code and its "simple_task" payload to HttpDispatcher.dispatch
 * on the Looper it was created on.
 */
package cn.wo.mail.framework.core.task;

import android.os.Handler;
import android.os.Message;

import cn.wo.mail.framework.core.net.http.HttpDispatcher;

import java.io.Serializable;

/**
 * message handler 任务分发中介程序
 */
class TaskSourceHandler extends Handler {

    final TaskSource source;

    TaskSourceHandler(TaskSource source) {
        this.source = source;
    }

    @Override
    public void handleMessage(final Message msg) {
        Serializable o = msg.getData().getSerializable("simple_task");
        HttpDispatcher.dispatch(msg.what, o);
    }
}
