/*
 * Holds one mail's recipients, subject and body text. Recipients build up in a set through
 * addAddress or are replaced by setTo, and getTo hands them out as a new array.
 */
package com.jalnovia.mail.business.data.mail;

import com.melletix.k9.mail.Address;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 简单的邮件信息封装。收件人，主题和内容
 * 
 */
public class SimpleMailInfo implements Serializable {

	private static final long serialVersionUID = -758755053825614234L;

	/** 收件人的信息 */
	private Set<Address> to;

	private String subject;

	private String msg;

	public Address[] getTo() {
		// Returns null only while no set exists, that is before any addAddress or setTo call;
		// otherwise the set is copied into a fresh array.
		return to == null ? null : to.toArray(new Address[to.size()]);
	}

	/**
	 * 设置地址信息
	 * 
	 * @param address
	 * @param personal
	 */
	public void addAddress(String address, String personal) {
		// The set is created on the first address.
		if (to == null) {
			to = new HashSet<Address>();
		}

		Address add = new Address(address, personal);

		to.add(add);
	}

	public void setTo(Set<Address> to) {
		// A null argument becomes an empty set, so after setTo(null) getTo returns an empty array
		// instead of null.
		this.to = to == null ? new HashSet<Address>() : to;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "SimpleMailValue [to=" + to + ", subject=" + subject + ", msg="
				+ msg + "]";
	}

}
