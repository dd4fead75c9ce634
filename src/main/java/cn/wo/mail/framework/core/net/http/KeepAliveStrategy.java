/*
 * Keep-alive policy for pooled connections that falls back to a fixed duration when the server
 * gives none.
 */
package cn.wo.mail.framework.core.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

import cn.wo.mail.framework.core.util.AppLog;

class KeepAliveStrategy extends DefaultConnectionKeepAliveStrategy {// default:5S
	final HttpTask task;
	KeepAliveStrategy(HttpTask task) {
        this.task = task;
	}

	@Override
	public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
		long time = super.getKeepAliveDuration(response, context);
		// The parent returns a negative value when the response carries no Keep-Alive timeout, and
		// that value is replaced with 5000 ms.
		if (time < 0) {
			time = 5 * 1000;
		}// 设置为5s
		AppLog.log("net", "the keepAlive is :" + time);
		return time;
	}

}
