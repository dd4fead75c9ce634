package com.valvalio.openplatform.service;

import android.content.Context;

/**
 * 处理消息的抽象--所有处理消息的基类
 */
public abstract class PushMessageExecute {
	/**
	 * 处理消息
	 * 
	 * @param mContext
	 * @param mResult
	 *            消息内容
	 * @return 按处理消息具体进行返回
	 */
	public abstract Object execute(Context mContext, String mResult);
}
