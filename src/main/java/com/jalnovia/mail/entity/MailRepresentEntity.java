/*
 * Holds one stored mailbox account: a numeric row id, account, password, server and port strings,
 * and a folder foreign key. Three boolean switches cover SSL, saving the password and automatic
 * login. The class is Serializable with a fixed serialVersionUID, and its toString prints every
 * field.
 */
package com.jalnovia.mail.entity;

import java.io.Serializable;

import com.jalnovia.mail.business.data.login.JsonEntity;

public class MailRepresentEntity extends JsonEntity implements Serializable {
	/**
	 * A fixed ID keeps previously serialized instances readable after the class is recompiled, as
	 * long as field changes stay compatible.
	 */
	private static final long serialVersionUID = -931426406315955245L;

	private long _id;
	/**
	 * 代表邮箱账号
	 */
	private String representAccount;
	/**
	 * 代表邮箱密码
	 */
	private String representPwd;
	/**
	 * 代表邮箱服务器
	 */
	private String representServer;
	/**
	 * 代表邮箱端口号
	 */
	private String representPort;
	/**
	 * 代表邮箱是否SSL连接
	 */
	private boolean isSSL;
	/**
	 * 代表邮箱是否保存密码
	 */
	private boolean isSave;
	/**
	 * 代表邮箱是否自动登陆
	 */
	private boolean isAuto;
	/**
	 * 外键-邮件文件夹表id
	 */
	private long florder_id;

	public String getRepresentAccount() {
		return representAccount;
	}

	public void setRepresentAccount(String representAccount) {
		this.representAccount = representAccount;
	}

	public String getRepresentPwd() {
		return representPwd;
	}

	public void setRepresentPwd(String representPwd) {
		this.representPwd = representPwd;
	}

	public String getRepresentServer() {
		return representServer;
	}

	public void setRepresentServer(String representServer) {
		this.representServer = representServer;
	}

	public String getRepresentPort() {
		return representPort;
	}

	public void setRepresentPort(String representPort) {
		this.representPort = representPort;
	}

	/**
	 * Boolean fields named isX get getters isX and setters setX, so bean introspection sees the
	 * properties SSL, save and auto.
	 */
	public boolean isSSL() {
		return isSSL;
	}

	public void setSSL(boolean isSSL) {
		this.isSSL = isSSL;
	}

	public boolean isSave() {
		return isSave;
	}

	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}

	public boolean isAuto() {
		return isAuto;
	}

	public void setAuto(boolean isAuto) {
		this.isAuto = isAuto;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	/**
	 * Defaults to 0 when never set, since the field is a primitive long.
	 */
	public long getFlorder_id() {
		return florder_id;
	}

	public void setFlorder_id(long florder_id) {
		this.florder_id = florder_id;
	}

	@Override
	public String toString() {
		return "MailRepresentEntity [_id=" + _id + ", representAccount="
				+ representAccount + ", representPwd=" + representPwd
				+ ", representServer=" + representServer + ", representPort="
				+ representPort + ", isSSL=" + isSSL + ", isSave=" + isSave
				+ ", isAuto=" + isAuto + ", florder_id=" + florder_id + "]";
	}

	
	
}
