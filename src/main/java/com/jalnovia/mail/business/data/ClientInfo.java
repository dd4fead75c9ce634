package com.jalnovia.mail.business.data;

/**
 * 用户手机终端信息数据结构描述
 */
public class ClientInfo {

	/**
	 * 客户端类型 1：手机，2：平板
	 */
	public int ClientType;
	/**
	 * 操作系统名称
	 */
	public String OSName;
	/**
	 * 操作系统版本
	 */
	public String OSVersion;
	/**
	 * 分辨率宽度
	 */
	public int ScreenWidth;
	/**
	 * 分辨率高度
	 */
	public int ScreenHeight;
	/**
	 * 手机型号
	 */
	public String device;
	/**
	 * 手机厂商
	 */
	public String PlatformVendor;
	/**
	 * 手机机型
	 */
	public String PlatformModel;
	/**
	 * 客户端主版本号
	 */
	public String VersionMajor;
	/**
	 * 客户端次版本号
	 */
	public String VersionMin;
	/**
	 * push为客户端提供的自有ID，删除时使用
	 */
	public String ClientNativeId;

}
