/*
 * Thread factory naming threads "CoreTask #1", "CoreTask #2" and so on; the atomic counter keeps
 * numbers unique under concurrent requests.
 */
package cn.wo.mail.framework.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class CoreThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public Thread newThread(final Runnable r) {
        return new Thread(r, "CoreTask #" + threadCount.getAndIncrement());
    }
}
