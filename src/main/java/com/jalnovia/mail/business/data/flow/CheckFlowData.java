package com.jalnovia.mail.business.data.flow;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * This month's data traffic of a number, as the flow query answers it.
 */
public class CheckFlowData implements Serializable {
	private static final long serialVersionUID = 744302575743358107L;

	@Expose
	private String usedflow;
	@Expose
	private String totalflow;

	public String getUsedflow() {
		return usedflow;
	}

	public String getTotalflow() {
		return totalflow;
	}
}
