package com.jalnovia.mail.business.data.update;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Request of clientVersionList: the client's channel, its version and the client type.
 */
public class CheckUpdateRequestModel implements Serializable {

	private static final long serialVersionUID = 3147811953712410873L;

	@Expose
	private String channel;

	@Expose
	private String version_number;

	@Expose
	private int client_type;

	public CheckUpdateRequestModel(String channel, String versionNumber, int clientType) {
		this.channel = channel;
		this.version_number = versionNumber;
		this.client_type = clientType;
	}
}
