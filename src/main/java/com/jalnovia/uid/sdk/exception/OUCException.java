package com.jalnovia.uid.sdk.exception;

/**
 * 用户中心异常对象
 */
public class OUCException extends Exception {
	
	/** 构造函数 */
	public OUCException(){
		// This is the root of the SDK's checked exceptions. Catching it also catches the HTTP and
		// Wifi subclasses.
		super();
	}
	
	/**
	 * 构造函数，指定异常内容
	 * @param message 异常文本内容
	 */
	public OUCException( String message){
		super( message);
	}	
	
	/**
	 * 构造函数，指定异常内容
	 * @param message 异常文本内容
	 * @param throwable 异常对象
	 */
	public OUCException( String message, Throwable throwable){
		super( message, throwable);
	}	
	
	/**
	 * 构造函数，指定异常对象
	 * @param throwable 异常对象
	 */
	public OUCException( Throwable throwable){
		super( throwable);
	}
}
