package cn.wo.mail.framework.core;

import android.app.Application;

/**
 * Base Application of the core: holds the Application the engine works in.
 */
public class CoreApplication extends Application {
    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    /**
     * For an Application that is no CoreApplication, such as the test screen's.
     */
    public static void init(Application application) {
        instance = application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
    }
}
