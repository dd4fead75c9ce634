/*
 * A fixed serialVersionUID keeps serialized forms compatible when the class changes.
 */
package cn.wo.mail.framework.core.task.data;

import java.io.Serializable;

/**
 *<p>类摘要: 实现<code>Serializable</code> 在进行UI线程与后台数据交互的时候，需要支持传递的消息对象实现该接口</p>
 */
public class PayloadBase implements Serializable{
	private static final long serialVersionUID = 7257699956046354456L;

}
