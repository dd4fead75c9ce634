/*
 * Serializable message carrier between the UI thread and background work. HttpDispatcher stores
 * the outgoing message in data and copies targetClass into the request.
 */
package cn.wo.mail.framework.core.task.data;

import android.os.Bundle;

import java.io.Serializable;

/**
 *<p>类摘要: 实现<code>Serializable</code> 在进行UI线程与后台数据交互的时候，需要支持传递的消息对象实现该接口</p>
 */
public class Payload  implements Serializable{
	private String url;
	private Bundle extras;
	private Serializable data;
	private Class targetClass;
	private int requestId;
	
	public Class getTargetClass() {
		return targetClass;
	}

	public String getUrl() {
		return url;
	}

	public Bundle getExtras() {
		return extras;
	}

	public Serializable getData() {
		return data;
	}
	
	/**
	 * This is the only setter in this class; the other fields are exposed read-only.
	 */
	public void setData(Serializable data) {
		this.data = data;
	}

	public int getRequestId() {
		return requestId;
	}
}
