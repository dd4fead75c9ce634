/*
 * Contract for turning an incoming message of type K into a business object of type T.
 */
package cn.wo.mail.framework.core.convert.api;

/**
 *<p>类摘要: 将特定消息对象转化成业务对象的数据转化器</p>
 */

/**
 * 服务器传递过来的消息-》业务数据
 */
public interface Converter<K, T>{
	T convert(K request);
	void onResult(Object object);
}
