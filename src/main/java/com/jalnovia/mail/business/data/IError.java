package com.jalnovia.mail.business.data;

/**
 * @Description 服务器错误统一定义的接口 ,用于HttpRequest不同的服务器错误码
 * 
 * 1 所有的以CODE_开头，说明是系统消息码
 * 各个业务请求中本地消息码例如（PIM_开头）
 * 各个业务请求中服务器消息码例如（MAIL/SMS_开头）
 */

public interface IError {
	//系统消息码，所有的以CODE_开头
	public static final String CODE_OK = "0"; //服务器请求正常顺利

	/**
	 * Codes are strings; success is the text "0" in CODE_OK, not the number.
	 */
	public String getCode();
	public String getDesc();

}
