/*
 * Application entry point that keeps a static reference to the running Application, sets up
 * logging and forces database classes to load. Other code gets the context through getInstance,
 * which throws until init has run. Static helpers start work on a new thread, post it to the
 * shared handler, or show a short toast. On an uncaught exception it waits two seconds on a
 * background thread and then ends the process.
 */
package com.jalnovia.task.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.jalnovia.task.core.db.DatabaseManager;
import com.jalnovia.task.core.db.TaskWrapper;
import com.jalnovia.task.core.util.Logger;

/**
 * @ClassName: WoTaskApplication
 * @Description: 任务在手应用入口
 * 
 */
public class WoTaskApplication extends Application implements Thread.UncaughtExceptionHandler {

    private static Application mInstance;
    /**
     * Created when this class is initialized, so it posts to the looper of the thread that first
     * loads the class.
     */
    private static final Handler mHandler = new Handler();

    public static Application getInstance() {
        if (mInstance == null)
            throw new IllegalStateException();
        return mInstance;
    }

    public static void init(Application application) {
        mInstance = application;
        Logger.init(application);

        loadDbWrapper();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before getInstance or toast is used; until then getInstance throws
        // IllegalStateException.
        init(this);
    }

    public static void toast(final String message) {
        Toast.makeText(WoTaskApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 后台执行
     * 
     * @param runnable
     */
    public static void execBackground(Runnable runnable) {
        new Thread(runnable).start();
    }

    /**
     * 主线程执行任务
     * 
     * @param runnable
     */
    public static void execMainThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Uncaught 异常处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        execBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    exitApp();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 完全退出应用程序
     */
    final void exitApp() {
        try {
            // Any exception while exiting is swallowed, so the crash path does not throw again.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                System.exit(0);
            } else {
                ActivityManager manage = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                manage.restartPackage(getPackageName());
                System.exit(0);
            }
        } catch (Exception ex) {
        }
    }

    private static void loadDbWrapper() {
        try {
            // Class.forName initializes each class, so its static setup runs at application start;
            // a missing class turns into a RuntimeException.
            Class.forName(DatabaseManager.class.getName());
            Class.forName(TaskWrapper.class.getName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }

    }

}
