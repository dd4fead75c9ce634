/*
 * Gson reply bean that adds a version list to SimpleResponse's code and description.
 */
package com.jalnovia.mail.business.data.update;

import com.jalnovia.mail.business.data.SimpleResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of clientVersionList: the client versions, newest first.
 */
public class CheckUpdateResponseModel extends SimpleResponse {
	private static final long serialVersionUID = -5474829190463372851L;

	/**
	 * Starts as an empty ArrayList, so for a reply without listVersionInfo the getter returns an
	 * empty list, not null.
	 */
	@Expose
	private List<ListVersionInfo> listVersionInfo = new ArrayList<ListVersionInfo>();

	public List<ListVersionInfo> getListVersionInfo() {
		return listVersionInfo;
	}

	/**
	 * One version entry: five public string fields that Gson fills directly, with no accessors.
	 */
	public static class ListVersionInfo implements Serializable {
		private static final long serialVersionUID = 2207452630873081347L;

		/** "1" when the update is forced */
		@Expose
		public String current_update_type;
		@Expose
		public String version_number;
		@Expose
		public String version_info_updatetype;
		@Expose
		public String version_info_description;
		@Expose
		public String info_connect_downloadurl;
	}
}
