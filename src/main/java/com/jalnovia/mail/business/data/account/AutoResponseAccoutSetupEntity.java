/*
 * Server response carrying a domain and incoming and outgoing URIs alongside the result code and
 * description inherited from SimpleResponse. getCode treats "0000" and "0" as the same code.
 */
package com.jalnovia.mail.business.data.account;

import com.jalnovia.mail.business.data.SimpleResponse;
import com.google.gson.annotations.Expose;

public class AutoResponseAccoutSetupEntity extends SimpleResponse {
	private static final long serialVersionUID = -420177591401771317L;
	@Expose
	private String domain;
	@Expose
	private String incomingUri;
	@Expose
	private String outgoingUri;
	
	@Override
	public String toString() {
		return "AutoResponseAccoutSetupEntity [res_code=" + getRes_code() 
				+ ", res_desc=" + getRes_desc() + ", domain=" + domain
				+ ", incomingUri=" + incomingUri + ", outgoingUri="
				+ outgoingUri + "]";
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getIncomingUri() {
		return incomingUri;
	}

	public void setIncomingUri(String incomingUri) {
		this.incomingUri = incomingUri;
	}

	public String getOutgoingUri() {
		return outgoingUri;
	}

	public void setOutgoingUri(String outgoingUri) {
		this.outgoingUri = outgoingUri;
	}
	

	/**
	 * Rewrites a stored "0000" to "0" as a side effect, so later getRes_code calls also return
	 * "0"; any other code, including null, is returned unchanged.
	 */
	@Override
	public String getCode() {
		if("0000".equals(this.getRes_code())){
			this.setRes_code("0");
		}
		return this.getRes_code();
	}

}
