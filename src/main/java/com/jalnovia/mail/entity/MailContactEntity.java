package com.jalnovia.mail.entity;

import com.jalnovia.mail.business.data.login.JsonEntity;

/**
 * Mail contact row. _id is a primitive long, so it reads 0 before set_id instead of throwing.
 */
public class MailContactEntity extends JsonEntity {
	/**
	 * 主键ID
	 */
	private long _id;
	/**
	 * 联系人姓名(必填)
	 */
	private String contactName;

	/**
	 * 邮箱地址(必填)
	 */
	private String mailAddr;
	/**
	 * 邮箱来源(必填) 1.波粒注册邮箱 2.波粒非注册邮箱 3.网络邮箱通讯录 4.本地手机通讯录导入 5.代表邮箱 6.X/OFFICE
	 */
	private int mailSource;
	/**
	 * 备用1
	 */
	private String mailExt1;
	/**
	 * 备用2
	 */
	private String mailExt2;
	/**
	 * 备用3
	 */
	private String mailExt3;
	private String firstLetter;

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	/**
	 * Never returns null: an unset first letter comes back as an empty string.
	 */
	public String getFirstLetter() {
		return notNull(firstLetter);
	}

	private String notNull(String firstLetter2) {
		return firstLetter2 == null ? "" : firstLetter2;
	}

	/**
	 * get contactName
	 */
	public String getContactName() {
		return contactName;
	}

	/**
	 * set contactName
	 */
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	/**
	 * get mailAddr
	 */
	public String getMailAddr() {
		return mailAddr;
	}

	/**
	 * set mailAddr
	 */
	public void setMailAddr(String mailAddr) {
		this.mailAddr = mailAddr;
	}

	/**
	 * get mailSource
	 */
	public int getMailSource() {
		return mailSource;
	}

	/**
	 * set mailSource
	 */
	public void setMailSource(int mailSource) {
		this.mailSource = mailSource;
	}

	/**
	 * get mailExt1
	 */
	public String getMailExt1() {
		return mailExt1;
	}

	/**
	 * set mailExt1
	 */
	public void setMailExt1(String mailExt1) {
		this.mailExt1 = mailExt1;
	}

	/**
	 * get mailExt2
	 */
	public String getMailExt2() {
		return mailExt2;
	}

	/**
	 * set mailExt2
	 */
	public void setMailExt2(String mailExt2) {
		this.mailExt2 = mailExt2;
	}

	/**
	 * get mailExt3
	 */
	public String getMailExt3() {
		return mailExt3;
	}

	/**
	 * set mailExt3
	 */
	public void setMailExt3(String mailExt3) {
		this.mailExt3 = mailExt3;
	}

	/**
	 * 获取 _id
	 */
	public long get_id() {
		return _id;
	}

	/**
	 * 设置 _id
	 */
	public void set_id(long _id) {
		this._id = _id;
	}
}
