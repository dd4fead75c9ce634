/*
 * Reply bean with a single public field, versionNum, filled by Gson; it has a getter but no
 * setter.
 */
package com.jalnovia.mail.business.data;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * version.json: the newest version of the client.
 */
public class VersionResponseEntity implements Serializable {
	private static final long serialVersionUID = 3965875329656804758L;

	@Expose
	public String versionNum;

	public String getVersionNum() {
		return versionNum;
	}
}
