/*
 * Holds a response code and description and serves them through IError, with getCode turning
 * "0000" into "0".
 */
package com.jalnovia.mail.business.data.reg;

import com.jalnovia.mail.business.data.IError;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CheckVerifyCodeResponse implements IError, Serializable {

	private static final long serialVersionUID = 728845576602638737L;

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

	@Override
	public String toString() {
		return "CheckVerifyCode [res_code=" + res_code + "]";
	}


	@Override
	public String getCode() {
		// Rewrites the field itself, so after one call getRes_code also returns "0"; any other
		// value, null included, passes through unchanged.
		if("0000".equals(res_code))
		{
			res_code="0";
		}
		return res_code;
	}

	@Override
	public String getDesc() {

		return res_desc;
	}

}
