/*
 * Gson reply bean holding only a result code, with no description and no setter.
 */
package com.jalnovia.mail.business.data.push;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class PushResponseEntity implements Serializable {
	private static final long serialVersionUID = -8617243419786437073L;

	@Expose
	private String res_code;

	public String getRes_code() {
		return res_code;
	}
}
