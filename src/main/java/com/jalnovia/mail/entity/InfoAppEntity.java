/*
 * Holds three strings about an app, which the field comments describe as class name, package name
 * and display name. The class declares itself Parcelable.
 */
package com.jalnovia.mail.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoAppEntity implements Parcelable {
	
	/**
	 * 类名
	 */
	private String primary;
	/**
	 * 包名
	 */
	private String secondary;
	
	/**
	 * 名称
	 */
	private String tertiary;

	public String getPrimary() {
		return primary;
	}

	public void setPrimary(String primary) {
		this.primary = primary;
	}

	public String getSecondary() {
		return secondary;
	}

	public void setSecondary(String secondary) {
		this.secondary = secondary;
	}

	public String getTertiary() {
		return tertiary;
	}

	public void setTertiary(String tertiary) {
		this.tertiary = tertiary;
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		
	}

}
