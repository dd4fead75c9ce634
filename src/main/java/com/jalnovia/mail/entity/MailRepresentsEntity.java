/*
 * Holds a mailbox's server settings as strings: id, phone number, POP password, port, server, user
 * name, and the SSL and POP-enabled flags. A numeric proxyid is the only non-string value. Because
 * the port and flags are text, any numeric or boolean use must parse them first.
 */
package com.jalnovia.mail.entity;

import java.io.Serializable;

import com.jalnovia.mail.business.data.login.JsonEntity;

public class MailRepresentsEntity extends JsonEntity implements Serializable {
	/**
	 * 邮箱id
	 */
	private String fid;
	/**
	 * 手机号码
	 */
	private String phoneNum;
	/**
	 * 邮箱密码
	 */
	private String popPassword;
	/**
	 * 端口号
	 */
	private String popPort;
	/**
	 * 服务器地址
	 */
	private String popServer;
	/**
	 * 用户名
	 */
	private String popUser;

	/**
	 * 否需要ssl
	 */
	private String IsSSL;
	/**
	 * pop协议是否开启
	 */
	private String popEnable;

	/**
	 * 门神个数
	 */
	private long proxyid;

	/**
	 * get fid
	 */
	public String getFid() {
		return fid;
	}

	/**
	 * set fid
	 */
	public void setFid(String fid) {
		this.fid = fid;
	}

	/**
	 * 获取手机号码
	 */
	public String getPhoneNum() {
		return phoneNum;
	}

	/**
	 * 获取邮箱密码
	 */
	public String getPopPassword() {
		return popPassword;
	}

	/**
	 * 获取端口号
	 */
	public String getPopPort() {
		// Returns the port exactly as stored; it is neither parsed nor range-checked here.
		return popPort;
	}

	/**
	 * 获取服务器地址
	 */
	public String getPopServer() {
		return popServer;
	}

	/**
	 * 获取用户名
	 */
	public String getPopUser() {
		return popUser;
	}

	/**
	 * get IsSSL
	 */
	public String getIsSSL() {
		return IsSSL;
	}

	/**
	 * set IsSSL
	 */
	public void setIsSSL(String isSSL) {
		// Assigns without this because the field IsSSL and the parameter isSSL differ only in
		// case, so neither shadows the other.
		IsSSL = isSSL;
	}

	/**
	 * 设置手机号码
	 */
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	/**
	 * get popEnable
	 */
	public String getPopEnable() {
		return popEnable;
	}

	/**
	 * set popEnable
	 */
	public void setPopEnable(String popEnable) {
		this.popEnable = popEnable;
	}

	/**
	 * 设置邮箱密码
	 */
	public void setPopPassword(String popPassword) {
		this.popPassword = popPassword;
	}

	/**
	 * 设置端口号
	 */
	public void setPopPort(String popPort) {
		this.popPort = popPort;
	}

	/**
	 * 设置服务器地址
	 */
	public void setPopServer(String popServer) {
		this.popServer = popServer;
	}

	/**
	 * 设置用户名
	 */
	public void setPopUser(String popUser) {
		this.popUser = popUser;
	}

	/**
	 * Primitive long, so it reads 0 rather than null when the value was never set.
	 */
	public long getProxyid() {
		return proxyid;
	}

	public void setProxyid(long proxyid) {
		this.proxyid = proxyid;
	}

}
