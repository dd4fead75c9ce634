/*
 * Holds the user's profile in memory and keeps it in a private SharedPreferences file. save writes
 * the id, imsi, state, static-password flag and password, and commits them. load reads the same
 * keys back, using "" or false for any key that is missing. The phone value is kept only in
 * memory.
 */
package com.jalnovia.uid.sdk.user;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfo {
	
	/**
	 * The context is used only to open the preference file in save and load.
	 */
	private Context context;

	/**
	 * Every field starts as "" or false, so a fresh instance reads the same as a load from an
	 * empty file.
	 */
	private String imsi = "";
	private String userId = "";
	private String state = "";
	private boolean hasStaticPassword = false;
	private String password = "";
	private String phone = "";

	public UserInfo(Context context) {
		this.context = context;
	}

	public String getImsi() {
		return this.imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getState() {
		return this.state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public boolean getHasStaticPassword() {
		return this.hasStaticPassword;
	}

	public void setHasStaticPassword(boolean hasStaticPassword) {
		this.hasStaticPassword = hasStaticPassword;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void save() {
		SharedPreferences sp = context.getSharedPreferences("com.jalnovia.uid.sdk.user", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		
		e.putString("id", this.userId);
		e.putString("imsi", this.imsi);
		e.putString("state", this.state);
		e.putBoolean("hasStaticPassword", this.hasStaticPassword);
		e.putString("password", this.password);
		// commit writes to storage synchronously on the calling thread.
		e.commit();
	}

	public void load() {
		SharedPreferences sp = context.getSharedPreferences("com.jalnovia.uid.sdk.user", Context.MODE_PRIVATE);

		// The userId field is stored under the key "id", which is the key save writes to.
		this.userId = sp.getString("id", "");
		this.imsi = sp.getString("imsi", "");
		this.state = sp.getString("state", "");
		this.hasStaticPassword = sp.getBoolean("hasStaticPassword", false);
		this.password = sp.getString("password", "");
	}
}
