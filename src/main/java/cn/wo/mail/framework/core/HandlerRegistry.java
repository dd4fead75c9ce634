/*
 * Keeps the Android handlers that subclasses such as EventDispatcher deliver to, plus a key map so
 * a keyed registration replaces its predecessor. Every change locks the registry itself, the same
 * lock EventDispatcher holds while iterating.
 */
package cn.wo.mail.framework.core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * HandlerRegister cache
 */
public class HandlerRegistry {
	
	public List<Handler> handlers = new ArrayList<Handler>();
	public HashMap<String, Handler> handlersByKey = new HashMap<String, Handler>();

	public void addHandler(Handler handler) {
		synchronized (this) {
			// The contains check keeps a handler from being added twice.
			if (!handlers.contains(handler)) {
				handlers.add(handler);
			}
		}
	}

	public void removeHandler(Handler handler) {
		synchronized (this) {
			// Only the list changes; any key mapping in handlersByKey stays.
			if (handlers.contains(handler)) {
				handlers.remove(handler);
			}
		}
	}
	
	/**
	 * Registers the handler under the key, replacing the handler previously registered under it.
	 */
	public void addKeyedHandler(Handler handler, String key) {
		synchronized (this) {
			Handler old = handlersByKey.put(key, handler);
			if (old != null) {
				handlers.remove(old);
			}
			handlers.add(handler);
		}
	}
}
