package cn.wo.mail.framework.core.task;

import android.os.Handler;

/**
 * TaskSource holds the handler that passes tasks on for execution
 */
public class TaskSource {

    /**
     * Class Tag
     */
    public static final String tag = TaskSource.class.getSimpleName();

    public Handler handler;

    public Handler getHandler() {
        return handler;
    }

    /**
     * The handler binds to the constructing thread's looper. CoreEngine builds this on the engine
     * thread.
     */
    public TaskSource() {
        handler = new TaskSourceHandler(this);
    }
}
