package com.valvalio.openplatform.entity;

/**
 * The control parameters: the server's address and port, the white list switch (1 open) and the
 * seconds until they are fetched again.
 */
public class ControlParam {

	private String serviceUrl;
	private String servicePort;
	private String openClose;
	private int nextTime;

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getServicePort() {
		return servicePort;
	}

	public void setServicePort(String servicePort) {
		this.servicePort = servicePort;
	}

	public String getOpenClose() {
		return openClose;
	}

	public void setOpenClose(String openClose) {
		this.openClose = openClose;
	}

	public int getNextTime() {
		return nextTime;
	}

	public void setNextTime(int nextTime) {
		this.nextTime = nextTime;
	}
}
