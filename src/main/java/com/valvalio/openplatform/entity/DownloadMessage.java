/*
 * PushMessage subtype that adds download details plus the title, body, and left and right button
 * labels of a confirmation prompt, all stored as plain strings. These six fields take no part in
 * parceling: the Parcel constructor only runs the base reader, so a rebuilt instance has them
 * null.
 */
package com.valvalio.openplatform.entity;

import android.os.Parcel;

/**
 * App内容包含 app_name和app_url
 * 
 */
public class DownloadMessage extends PushMessage {

	protected String app_url;
	protected String app_name;
	protected String right_button_name;
	protected String left_button_name;
	protected String confrim_title;
	protected String confirm_content;
	
	public DownloadMessage() {
		super();
	}

	/**
	 * Reads only the fifteen inherited fields from the parcel.
	 */
	public DownloadMessage(Parcel source) {
		super(source);
	}

	public String getConfirm_content() {
		return confirm_content;
	}

	public void setConfirm_content(String confirm_content) {
		this.confirm_content = confirm_content;
	}

	public String getConfrim_title() {
		return confrim_title;
	}

	public void setConfrim_title(String confrim_title) {
		this.confrim_title = confrim_title;
	}

	public String getLeft_button_name() {
		return left_button_name;
	}

	public void setLeft_button_name(String left_button_name) {
		this.left_button_name = left_button_name;
	}

	public String getRight_button_name() {
		return right_button_name;
	}

	public void setRight_button_name(String right_button_name) {
		this.right_button_name = right_button_name;
	}

	public String getApp_url() {
		return app_url;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

}
