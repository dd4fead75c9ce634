package com.jalnovia.uid.sdk.exception;

/**
 * HTTP异常对象
 */
public class OUCHttpException extends OUCException {

	/** HTTP状态码 */
	private int statusCode = 0;
	
	/**
	 * 构造函数
	 * 
	 * @param detailMessage 异常详细信息
	 * @param statusCode HTTP状态码
	 */
	public OUCHttpException(String detailMessage, int statusCode) {
		super( detailMessage);
		// Stored without a range check, so getStatusCode returns exactly what the caller passed.
		this.statusCode = statusCode;
	}
	
	/**
	 * 获取HTTP状态码
	 * 
	 * @return HTTP状态码
	 */
	public int getStatusCode() {
		return statusCode;
	}
}
