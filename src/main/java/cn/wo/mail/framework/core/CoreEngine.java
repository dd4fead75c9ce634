/*
 * Lazily creates one engine that starts a named background thread with its own Looper. That thread
 * builds the TaskSource, TaskSender and Channels so their handlers bind to its queue, then marks
 * the engine ready, runs CoreInitializer, and loops until the Looper quits or an exception
 * escapes, when ready drops back to false. getInstance and both task getters restart the thread
 * whenever ready is false. The ready flag is static and guarded by the class lock so any thread
 * can read it.
 */
package cn.wo.mail.framework.core;

import android.os.Looper;
import android.util.Log;

import cn.wo.mail.framework.core.config.Config;
import cn.wo.mail.framework.core.net.DeviceInfo;
import cn.wo.mail.framework.core.task.TaskSender;
import cn.wo.mail.framework.core.task.TaskSource;
import cn.wo.mail.framework.core.util.CoreInitializer;

public class CoreEngine {
    private static final String tag = CoreEngine.class.getSimpleName();
    /**
     * Copied from Config.logEnabled once, when the class loads.
     */
    private static boolean debug = Config.logEnabled;
    private static boolean ready = false;
    private static CoreEngine instance;
    private Channels channels = new Channels();
    private TaskSender taskSender = new TaskSender();
    /**
     * Stays null until the engine thread has run, so getTaskSource may return null on first use.
     */
    private TaskSource taskSource;
    EngineThread engineThread;


    public static CoreEngine getInstance() {
        if (instance != null) {
            // An existing instance whose thread has died is restarted before being returned.
            if (!isReady()) instance.startEngine();
            return instance;
        } else {
            instance = new CoreEngine();
            instance.startEngine();
            return instance;

        }
    }


    /**
     * the background engine thread
     */
    class EngineThread extends Thread {
        @Override
        public void run() {

            try {
                // Must precede building the handlers below so they attach to this thread's message
                // queue rather than the caller's.
                Looper.prepare();
                Log.e("core", "CoreEngine is running .............................................................................................................");
                setTaskSource(new TaskSource());
                setTaskSender(new TaskSender());
                setChannels(new Channels());
                // Set before CoreInitializer runs, so the getters stop restarting the engine even
                // while initialization is still in progress.
                setReady(true);
                CoreInitializer.getInstance().init(CoreApplication.getInstance());
                // Blocks here processing messages for the life of the engine.
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clearing ready on any exit lets the next getter call start a fresh thread.
                setReady(false);
            }
        }
    }

    private void startEngine() {
        // Only starts a thread when none exists or the last one has died, so repeated calls while
        // it runs do nothing.
        if (engineThread == null || !engineThread.isAlive()) {
            engineThread = new EngineThread();
            engineThread.setName("coreEngine(WoMail)");
            engineThread.start();
            Log.e("core", "CoreEngine is init .............................................................................................................");
        }
    }

    private CoreEngine() {
        initDebugCache();
    }

    private void initDebugCache() {
        if (debug) {
            DeviceInfo.getInstance().init(CoreApplication.getInstance());
        }
    }


    public static synchronized boolean isReady() {
        return ready;
    }

    public static synchronized void setReady(boolean ready) {
        CoreEngine.ready = ready;
    }

    public void setChannels(Channels channels) {
        this.channels = channels;
    }

    /**
     * startEngine returns before the thread has run, so right after a restart this can still
     * return the sender built on the calling thread.
     */
    public TaskSender getTaskSender() {
        if (!isReady()) {
            instance.startEngine();
        }
        return taskSender;
    }

    public void setTaskSender(TaskSender taskSender) {
        this.taskSender = taskSender;
    }

    public TaskSource getTaskSource() {
        if (!isReady()) {
            instance.startEngine();
        }
        return taskSource;
    }

    public void setTaskSource(TaskSource taskSource) {
        this.taskSource = taskSource;
    }

    public enum NetworkType {
        MOBILE_2G, MOBILE_3G, MOBILE_4G, WIFI, NO_NETWORK;
    }

    public NetworkType getNetworkType() {
        return DeviceInfo.getNetworkType(CoreApplication.getInstance());
    }
}
