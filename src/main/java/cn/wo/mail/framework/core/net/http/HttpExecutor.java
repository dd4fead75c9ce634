/*
 * Runs HTTP work on a shared thread pool and keeps a registry of in-flight HttpTasks keyed by
 * integer handle. execute wraps each command in a PriorityRunnable, and nextId hands out handles
 * under a lock. addTask and removeTask track tasks until ResponseCallback.onCancel removes them.
 * HttpDispatcher looks up request translation and response conversion here.
 */
package cn.wo.mail.framework.core.net.http;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import cn.wo.mail.framework.core.convert.api.Converter;
import cn.wo.mail.framework.core.net.http.dispatch.DefaultResponseConverter;
import cn.wo.mail.framework.core.http.model.RequestTranslator;
import cn.wo.mail.framework.core.http.model.ResponseConverter;

public class HttpExecutor {
	

	private static final ThreadFactory threadFactory = new NamedThreadFactory();

	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
			128);

	/**
	 * ThreadPoolExecutor runs at most 2 threads until the 128-slot queue is full, and only then
	 * starts extra threads, up to 999, each ending after 1 idle second. Beyond that limit, execute
	 * throws RejectedExecutionException.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(2,
			999, 1, TimeUnit.SECONDS, workQueue, threadFactory);

	private static HttpExecutor instance;
	public static HashMap<String, Converter> clientMap;
	private Map<Integer, HttpTask> taskMap = Collections
			.synchronizedMap(new LinkedHashMap<Integer, HttpTask>());

	private int idCounter;
	private final Object lock = new Object();

	public static final Object EMPTY_A = null;
	public static final Object EMPTY_B = null;

	public void execute(Runnable command) {
		PriorityRunnable httpRunnable = new PriorityRunnable(this,command);
		executor.execute(httpRunnable);
	}

	public static HttpExecutor getInstance() {
		if (instance != null) {
			return instance;
		}
		instance = new HttpExecutor();
		return instance;
	}

	public void addTask(int handle, HttpTask task) {
		taskMap.put(handle, task);
	}

	public HttpTask removeTask(int handle) {
		return taskMap.remove(Integer.valueOf(handle));
	}

	public int nextId() {
		synchronized (lock) {
			// Wraps to Integer.MIN_VALUE after reaching Integer.MAX_VALUE.
			return idCounter++;
		}
	}
	
	public RequestTranslator getTranslator(int clientFlag){
		return null;
	}
	
	public ResponseConverter getResponseConverter(){
		return DefaultResponseConverter.getInstance();
	}

	
	
	
	
}
