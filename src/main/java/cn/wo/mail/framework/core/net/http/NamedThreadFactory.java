/*
 * Names each pool thread "coreHttpTask #n", with n counting up from 1 for each factory instance,
 * so the threads can be told apart in thread dumps and logs.
 */
package cn.wo.mail.framework.core.net.http;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {
	private final AtomicInteger counter = new AtomicInteger(1);

	@Override
	public Thread newThread(Runnable runnable) {
		return new Thread(runnable, "coreHttpTask #" + counter.getAndIncrement());
	}
}
