/*
 * PushMessage subtype adding one payload string; the Parcel constructor restores only inherited
 * fields, which leaves payload_content null.
 */
package com.valvalio.openplatform.entity;

import android.os.Parcel;

public class AppMessage extends PushMessage {

	private String payload_content;

	public AppMessage() {
		super();
	}

	public AppMessage(Parcel source) {
		super(source);
	}

	public String getPayload_content() {
		return payload_content;
	}

	public void setPayload_content(String payload_content) {
		this.payload_content = payload_content;
	}

}
