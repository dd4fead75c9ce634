/*
 * One entry of the uablist reply's addresslist: the server's contact id, a nickname and an
 * address, all strings set only by Gson parsing.
 */
package com.jalnovia.mail.business.data.contact;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class GetWebContactEntity implements Serializable {
	private static final long serialVersionUID = 5464314681704045538L;

	@Expose
	private String cid;
	@Expose
	private String nickname;
	@Expose
	private String address;

	public String getCid() {
		return cid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAddress() {
		return address;
	}
}
