/*
 * PushMessage subtype adding a web URL, which the base Parcel reader never restores, so it is null
 * after unparceling.
 */
package com.valvalio.openplatform.entity;

import android.os.Parcel;

/**
 * 网页消息内容包含 web_url
 * 
 */
public class PageMessage extends PushMessage {

	protected String web_url;

	public PageMessage() {
		super();
	}

	public PageMessage(Parcel source) {
		super(source);
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

}
