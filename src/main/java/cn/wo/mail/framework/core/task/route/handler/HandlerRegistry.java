/*
 * Registry of RouteHandlers that asks each one in turn to build an HttpRequest for a business id
 * and returns the first non-null result.
 */
package cn.wo.mail.framework.core.task.route.handler;

import cn.wo.mail.framework.core.net.http.HttpRequest;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 *<p>类摘要: 服务端数据处理器注册表</p>
 */
public class HandlerRegistry implements RouteHandler {
	protected static HandlerRegistry instance;
	private static Set<RouteHandler> handlers;
	
	public static HandlerRegistry getInstance() {
		if (instance != null) {
			return instance;
		}
		instance = new HandlerRegistry();
		return instance;
	}
	
	/**
	 * 注册自定义的处理器
	 */
	public void register(RouteHandler handler){
		if(handlers == null){
			// The set is static and is created on the first registration. Registering the same
			// handler twice keeps only one entry.
			handlers = new HashSet<RouteHandler>();
		}
		handlers.add(handler);
	}
	
	/**
	 * 分发请求
	 */
	public HttpRequest dispatch(int pId, Object message){
		if(handlers == null || handlers.size() <= 0){
			return null;
		}
		// HashSet iteration order is unspecified, so when several handlers accept the same pId,
		// the one that wins does not follow registration order.
		Iterator<RouteHandler> iterator = handlers.iterator();
		while(iterator.hasNext()){
			RouteHandler handler = iterator.next();
			HttpRequest fpackage = handler.route(pId, message);
			if(fpackage != null) return fpackage;
		}
		return null;
	}

	@Override
	public HttpRequest route(int pId, Object message) {
		return null;
	}
}
