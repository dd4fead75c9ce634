/*
 * Keeps one shared implementation for each business service interface. The implementations are
 * created once in a static block and looked up by interface class through getProxy. As an
 * InvocationHandler, it runs calls whose return type equals Void.class on a new thread and returns
 * a placeholder object at once. All other calls run on the caller's thread and return their
 * result.
 */
package com.jalnovia.task.core;

import com.jalnovia.task.core.impl.AlarmBusinessImpl;
import com.jalnovia.task.core.impl.MobclickBusinessImpl;
import com.jalnovia.task.core.impl.TaskBusinessImpl;
import com.jalnovia.task.core.impl.VistorBusinessImpl;
import com.jalnovia.task.core.impl.WoMailBusiness;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 工作工厂
 */
public class BusinessFactory implements InvocationHandler {

    private static final String TAG = "BusinessFactory";

    /**
     * Static, so every caller shares these single instances; this unsynchronized map is filled
     * only in the static block below.
     */
    private static Map<Class<? extends IBaseBusiness>, IBaseBusiness> mBusiness = new HashMap<Class<? extends IBaseBusiness>, IBaseBusiness>();

    static {

        mBusiness.put(ITaskBusiness.class, new TaskBusinessImpl());
        mBusiness.put(IVistorBusiness.class, new VistorBusinessImpl());
        mBusiness.put(IWoMailBusiness.class, new WoMailBusiness());
        mBusiness.put(IAlarmBusiness.class, new AlarmBusinessImpl());
        mBusiness.put(IMobclickBusiness.class, new MobclickBusinessImpl());

    }

    /**
     * Returns the instance registered for the interface, or null if none was registered; the
     * unchecked cast fails only at the caller's assignment.
     */
    public static <T> T getProxy(Class<? extends IBaseBusiness> service) {

        return (T) mBusiness.get(service);

    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        Object result = new Object();
        // Errors from the background call are only logged, so the caller gets the placeholder and
        // never sees them.
        if (checkVoid(method.getReturnType())) {
            exec(new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(proxy, args);
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, "", e);
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "", e);
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        Log.e(TAG, "", e);
                        e.printStackTrace();
                    }
                }
            });
        } else {
            result = method.invoke(proxy, args);
        }
        return result;
    }

    private boolean checkVoid(Class<?> cls) {
        return cls.equals(Void.class);
    }

    /**
     * Starts a fresh thread per call, with no pooling or ordering between calls.
     */
    private void exec(Runnable runnable) {
        new Thread(runnable).start();
    }

}
