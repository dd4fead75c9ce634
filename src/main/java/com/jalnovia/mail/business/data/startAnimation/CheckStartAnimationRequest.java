/*
 * Write-only Gson request body of three strings; any that are not set stay null. There are setters
 * only, so toString is the one way to read the values back.
 */
package com.jalnovia.mail.business.data.startAnimation;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Request of the start animation (getAppBootAd): device type, client version and channel.
 */
public class CheckStartAnimationRequest implements Serializable {

	private static final long serialVersionUID = -2630416412098356651L;

	@Expose
	private String deviceType;

	@Expose
	private String version;

	@Expose
	private String channel;

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * For logging: unset fields print as null, so before any setter runs this gives
	 * CheckStartAnimationRequest [deviceType=null, version=null, channel=null].
	 */
	@Override
	public String toString() {
		return "CheckStartAnimationRequest [deviceType=" + deviceType + ", version=" + version
				+ ", channel=" + channel + "]";
	}
}
