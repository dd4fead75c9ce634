/*
 * Registration response that adds only the exposed registerCode string to JsonEntity.
 */
package com.jalnovia.mail.business.data.reg;

import com.jalnovia.mail.business.data.login.JsonEntity;
import com.google.gson.annotations.Expose;

/**
 * 
 * RegeditResponseEntity.java
 * 
 * 注册响应数据类型
 *
 */
public class RegeditResponseEntity extends JsonEntity {

	private static final long serialVersionUID = 7249000073699855647L;

	@Expose
	private String registerCode;

	@Override
	public String toString() {
		// Prints registerCode alone, leaving out whatever JsonEntity holds.
		return "RegeditResponseEntity [registerCode=" + registerCode + "]";
	}

	public String getRegisterCode() {
		return registerCode;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

}
