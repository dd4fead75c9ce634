/*
 * Listener registration pair that the business service interfaces extend, keyed by listener type.
 */
package com.jalnovia.task.core;

import com.jalnovia.task.core.listener.AbstractListener;

public interface IBaseBusiness {
    public void registerListener(Class<? extends AbstractListener> clazz, AbstractListener l);

    public void unRegisterListener(Class<? extends AbstractListener> clazz, AbstractListener l);
}
