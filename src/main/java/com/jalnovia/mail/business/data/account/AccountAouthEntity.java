package com.jalnovia.mail.business.data.account;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * Token reply of the token server (oauth/token); create_token_time is set on the phone when the token is stored.
 */
public class AccountAouthEntity implements Serializable {
	private static final long serialVersionUID = 6103810849197860622L;

	@Expose
	private String access_token;
	@Expose
	private String refresh_token;
	@Expose
	private long expires_in;
	@Expose
	private String user_id;
	@Expose
	private long create_token_time;

	public String getAccess_token() {
		return access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public long getExpires_in() {
		return expires_in;
	}

	public String getUser_id() {
		return user_id;
	}

	public long getCreate_token_time() {
		return create_token_time;
	}

	public void setCreate_token_time(long create_token_time) {
		this.create_token_time = create_token_time;
	}
}
