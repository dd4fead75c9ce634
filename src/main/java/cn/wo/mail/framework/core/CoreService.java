package cn.wo.mail.framework.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the core engine alive in the background; started by the screens that send tasks.
 */
public class CoreService extends Service {
    private static boolean running;

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        CoreEngine.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
