/*
 * Gson reply bean with getters only. It does not extend SimpleResponse, so no res_desc is mapped,
 * and addresslist stays null when the reply omits it.
 */
package com.jalnovia.mail.business.data.contact;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of uablist: the contacts kept on the server.
 */
public class GetWebContactsResponseEntity implements Serializable {
	private static final long serialVersionUID = 998638452777906691L;

	@Expose
	private String res_code;
	@Expose
	private ArrayList<GetWebContactEntity> addresslist;

	public String getRes_code() {
		return res_code;
	}

	public ArrayList<GetWebContactEntity> getAddresslist() {
		return addresslist;
	}
}
