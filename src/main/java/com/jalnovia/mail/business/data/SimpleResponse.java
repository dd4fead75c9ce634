package com.jalnovia.mail.business.data;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * Reply of the servers: a result code, "0" (or "0000" where a subclass maps it) when the request went through, and its description.
 */
public class SimpleResponse implements IError, Serializable {
	private static final long serialVersionUID = 8842514861359412280L;

	@Expose
	private String res_code;
	@Expose
	private String res_desc;

	public String getRes_code() {
		return res_code;
	}

	public void setRes_code(String res_code) {
		this.res_code = res_code;
	}

	public String getRes_desc() {
		return res_desc;
	}

	public void setRes_desc(String res_desc) {
		this.res_desc = res_desc;
	}

	@Override
	public String getCode() {
		return res_code;
	}

	@Override
	public String getDesc() {
		return res_desc;
	}
}
