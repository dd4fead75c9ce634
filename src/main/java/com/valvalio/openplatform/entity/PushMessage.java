/*
 * Carries one push notification as plain string fields and moves it between components as an
 * Android Parcelable. writeToParcel flattens fifteen fields into one string array in a fixed
 * order, and the Parcel constructor reads them back by index, so the two orders must change
 * together. Subclasses add fields but share this parceling. CREATOR always rebuilds a base
 * PushMessage.
 */
package com.valvalio.openplatform.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMessage implements Parcelable {
	
	protected String another_packageName;
	
	
	protected String app_node;
	protected String app_package;
	protected String app_key;
	protected String client_id;
	protected String task_id;
	protected String msg_title;
	protected String msg_content;
	protected String received_action;
	protected String msg_type;
	protected String alert;
	protected String vibrate;
	protected String msg_icon_url;
	protected String open_another;
	protected String is_wakeup;
	
	public PushMessage() {
		super();
	}

	public PushMessage(Parcel source) {
		// Must be exactly the size of the written array, because readStringArray throws when the
		// lengths differ; adding a field means changing this size too.
		String[] res = new String[15];
		source.readStringArray(res);
		// Indexes follow the write order, not the declaration order: another_packageName is
		// declared first but sits in slot 13.
		app_key = res[0];
		client_id = res[1];
		task_id = res[2];
		msg_title = res[3];
		msg_content = res[4];
		received_action = res[5];
		msg_type = res[6];
		alert = res[7];
		vibrate = res[8];
		msg_icon_url = res[9];
		app_package = res[10];
		app_node = res[11];
		is_wakeup = res[12];
		another_packageName = res[13];
		open_another = res[14];
	}
	
	public String getIs_wakeup() {
		return is_wakeup;
	}
	
	public void setIs_wakeup(String is_wakeup) {
		this.is_wakeup = is_wakeup;
	}
	

	public String getApp_node() {
		return app_node;
	}

	public void setApp_node(String app_node) {
		this.app_node = app_node;
	}

	public String getApp_package() {
		return app_package;
	}

	public void setApp_package(String app_package) {
		this.app_package = app_package;
	}

	public String getApp_key() {
		return app_key;
	}

	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getMsg_title() {
		return msg_title;
	}

	public void setMsg_title(String msg_title) {
		this.msg_title = msg_title;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public String getReceived_action() {
		return received_action;
	}

	public void setReceived_action(String received_action) {
		this.received_action = received_action;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getVibrate() {
		return vibrate;
	}

	public void setVibrate(String vibrate) {
		this.vibrate = vibrate;
	}

	public String getMsg_icon_url() {
		return msg_icon_url;
	}

	public void setMsg_icon_url(String msg_icon_url) {
		this.msg_icon_url = msg_icon_url;
	}

	public String getAnother_packageName() {
		return another_packageName;
	}

	public void setAnother_packageName(String another_packageName) {
		this.another_packageName = another_packageName;
	}

	public String getOpen_another() {
		return open_another;
	}

	public void setOpen_another(String open_another) {
		this.open_another = open_another;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags apply.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This slot order is the contract with the Parcel constructor: app_key is slot 0,
		// app_package is 10 and open_another is 14.
		dest.writeStringArray(new String[] { app_key, client_id, task_id,
				msg_title, msg_content, received_action, msg_type, alert,
				vibrate, msg_icon_url, app_package, app_node, is_wakeup,another_packageName,open_another });
	}

	/**
	 * Android looks up this static field by name to unparcel; it builds a base PushMessage, never
	 * a subclass.
	 */
	public static final Parcelable.Creator<PushMessage> CREATOR = new PushMessageCreator();
}
