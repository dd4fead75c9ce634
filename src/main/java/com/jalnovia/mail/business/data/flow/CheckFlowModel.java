/*
 * Gson reply bean whose res_desc is a nested CheckFlowData object rather than SimpleResponse's
 * string, so it does not inherit from SimpleResponse.
 */
package com.jalnovia.mail.business.data.flow;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * Reply of checkFlowPath: the code and the month's traffic.
 */
public class CheckFlowModel implements Serializable {
	private static final long serialVersionUID = -5182513832886728665L;

	@Expose
	private String res_code;
	@Expose
	private CheckFlowData res_desc;

	public String getRes_code() {
		return res_code;
	}

	public CheckFlowData getRes_desc() {
		return res_desc;
	}

	@Override
	public String toString() {
		// Null-safe when res_desc is missing: res_code "0" with no res_desc prints CheckFlowModel
		// [res_code=0, usedflow=null, totalflow=null].
		return "CheckFlowModel [res_code=" + res_code + ", usedflow=" + (res_desc == null ? null : res_desc.getUsedflow())
				+ ", totalflow=" + (res_desc == null ? null : res_desc.getTotalflow()) + "]";
	}
}
