/*
 * Pairs a push client ID with an mdn value as a serializable, Gson-exposed bean; clientId is also
 * a public field, so it can be set without the setter.
 */
package com.jalnovia.mail.business.data.push;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PushBindEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	public String clientId;

	@Expose
	private String mdn;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getMdn() {
		return mdn;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}

	@Override
	public String toString() {
		return "PushBindEntity [mdn=" + mdn + ", clientId=" + clientId + "]";
	}

}
