/*
 * Gives business classes a process-wide event bus. Listeners are registered under a listener
 * interface class in one static map shared by every subclass, and events reach them by reflection.
 * A send walks every listener registered for that interface and every public method of the
 * interface, and invokes each method whose parameter types fit the arguments and whose name
 * matches, when a name is given. Delivery happens on the calling thread or is posted to the main
 * thread. Register, unregister and send all lock on AbstractListener.class.
 */
package com.jalnovia.task.core.impl;

import android.text.TextUtils;

import com.jalnovia.task.core.IBaseBusiness;
import com.jalnovia.task.core.WoTaskApplication;
import com.jalnovia.task.core.listener.AbstractListener;

import org.apache.commons.lang3.ClassUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseBusinessImpl implements IBaseBusiness {
    /**
     * Maps a listener interface to its listeners. The lists are ArrayLists created on demand, so a
     * listener registered twice is called twice.
     */
    private static Map<Class<? extends AbstractListener>, Collection<? extends AbstractListener>> mEventListener;

    static {
        mEventListener = new HashMap<Class<? extends AbstractListener>, Collection<? extends AbstractListener>>();
    }

    @Override
    public void registerListener(Class<? extends AbstractListener> clz, AbstractListener listener) {
        synchronized (AbstractListener.class) {
            Collection<AbstractListener> listeners = getEventListener(clz);
            listeners.add(listener);
        }
    }

    @Override
    public void unRegisterListener(Class<? extends AbstractListener> clz, AbstractListener listener) {
        synchronized (AbstractListener.class) {
            Collection<AbstractListener> listeners = getEventListener(clz);
            // Removes one occurrence of the listener; if it is absent, nothing changes.
            listeners.remove(listener);
        }
    }

    /**
     * 特殊发送消息，根据指定方法名称发送相应的参数。
     *
     * @param clz 监听者
     * @param md  方法名称
     * @param obj 参数
     */
    protected void sendEventAsMethod(Class<? extends AbstractListener> clz, String md, Object... obj) {
        // Only methods named md are called, and only if their parameter types fit obj.
        sendEventOrListener(md, false, clz, obj);
    }

    /**
     * 直接发送消息
     * 消息在当前线程中调用
     *
     * @param clz 监听者
     * @param obj 参数
     */
    protected void sendEvent(Class<? extends AbstractListener> clz, Object... obj) {
        // With an empty name, every method of the interface whose parameters fit is called, so two
        // compatible overloads would both fire.
        sendEventOrListener("", false, clz, obj);
    }

    /**
     * 直接发送消息
     * 消息发送到同进程的主线程
     *
     * @param clz 监听者
     * @param obj 参数
     */
    protected void sendEventListener(Class<? extends AbstractListener> clz, Object... obj) {
        sendEventOrListener("", true, clz, obj);
    }

    private void sendEventOrListener(String md, boolean isUIThread, Class<? extends AbstractListener> clz, Object... obj) {
        synchronized (AbstractListener.class) {
            try {
                Collection<AbstractListener> listeners = getEventListener(clz);
                Iterator<AbstractListener> it = listeners.iterator();
                AbstractListener listener;
                // getMethods on the interface also returns public methods inherited from its
                // super-interfaces.
                Method[] ms = clz.getMethods();
                Method m;
                String name;
                while (it.hasNext()) {
                    listener = it.next();
                    for (int i = 0; i < ms.length; i++) {
                        m = ms[i];
                        name = m.getName();
                        // compare >= 0 means the argument count equals the parameter count and
                        // each argument fits its parameter.
                        int compare = ParameterTypesComparator.compare(obj, m.getParameterTypes());
                        if ((TextUtils.isEmpty(md) || name.equals(md)) && compare >= 0) {
                            if (isUIThread) {
                                // The call is only posted, so it runs after the lock is released
                                // and possibly after this send returns.
                                invokeMethodInMain(listener, m, obj);
                            } else {
                                invokeMethod(listener, m, obj);
                            }
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    protected <T> Collection<T> getEventListener(Class<? extends AbstractListener> clz) {
        // The lookup creates and stores an empty list on first use, so even a query for a class
        // that was never registered adds a map entry.
        Collection<T> listeners = (Collection<T>) mEventListener.get(clz);
        if (listeners == null) {
            listeners = new ArrayList<T>();
            mEventListener.put(clz, (Collection) listeners);
        }
        return listeners;
    }

    private void invokeMethodInMain(final Object listener, final Method m, final Object... params) {
        WoTaskApplication.execMainThread(new Runnable() {
            @Override
            public void run() {
                invokeMethod(listener, m, params);
            }
        });
    }

    final void invokeMethod(Object listener, Method m, Object... params) {
        try {
            String name = m.getName();
            Class<?>[] parameterTypes = m.getParameterTypes();
            // The method is resolved again on the listener's own class by name and parameter types
            // before invoking. Every reflection failure is printed rather than rethrown, so the
            // loop in sendEventOrListener goes on to the next listener.
            m = listener.getClass().getMethod(name, parameterTypes);
            m.invoke(listener, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private static class ParameterTypesComparator {

        /**
         * Returns -1 for null input or when the lengths differ. Null, Collection and Map arguments
         * are accepted for any parameter.
         */
        public static int compare(Object[] objs, Class<?>[] classes) {
            if (objs == null || classes == null) {
                return -1;
            }
            // The counts must be equal: a two-argument send only reaches two-parameter methods.
            int i = objs.length - classes.length;
            if (i != 0) {
                return -1;
            }
            Object obj;
            for (int j = 0; j < objs.length; j++) {
                obj = objs[j];
                if (obj != null) {
                    // Collection and Map arguments are accepted for any parameter type without
                    // checking, so a HashMap passes against a String parameter here and fails only
                    // when invoked. That failure is printed and swallowed.
                    if (obj instanceof Collection) {
                        i = 0;
                    } else if (obj instanceof Map) {
                        i = 0;
                    } else if (obj instanceof Array) {
                        i = 0;
                    } else {
                        i = compareClz(classes[j], obj.getClass());
                    }
                } else {
                    i = 0;
                }
                if (i < 0) {
                    return -1;
                }
            }
            // When every argument fits, i ends at 0; with zero arguments and zero parameters it is
            // 0 from the length check.
            return i;
        }

        /** 0 when an argument of class clz fits the parameter type, -1 otherwise. */
        private static int compareClz(Class<?> parameter, Class<?> clz) {
            // Any array parameter accepts any array argument, whatever the component type. Other
            // types must match by exact class name after boxing: a long parameter accepts a Long
            // argument, but an Object or Number parameter rejects it, because subtypes are not
            // considered.
            if (parameter.isArray() && clz.isArray()) return 0;
            // A primitive parameter matches its boxed argument class.
            return ClassUtils.primitiveToWrapper(parameter).getName().equals(clz.getName()) ? 0 : -1;
        }
    }

}
