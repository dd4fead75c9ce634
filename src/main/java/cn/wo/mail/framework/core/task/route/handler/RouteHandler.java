package cn.wo.mail.framework.core.task.route.handler;

import cn.wo.mail.framework.core.net.http.HttpRequest;

/**
 *<p>类摘要: 数据请求处理器</p>
 */
public interface RouteHandler {
	/**
	 * 根据pId对对请求数据进行分类，returns null表示不处理，交给下一个handler
	 */
	HttpRequest route(int pId, Object message);
}
