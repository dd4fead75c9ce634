/*
 * Describes one product type with three strings: a type code, its description and an ordering
 * value.
 */
package com.jalnovia.mail.entity;

import com.jalnovia.mail.business.data.login.JsonEntity;

public class ProductsTypeEntity extends JsonEntity {

	/**
	 * 套餐类型
	 */
	private String PRO_TYPE;
	/**
	 * 套餐类型描述
	 */
	private String PRO_TYPE_DESC;
	/**
	 * 排序
	 */
	private String ORDER_PARAM;

	/**
	 * get ORDER_PARAM
	 */
	public String getORDER_PARAM() {
		// Returned as text; compared as Strings, "10" sorts before "9", so numeric ordering must
		// parse the value first.
		return ORDER_PARAM;
	}

	/**
	 * set ORDER_PARAM
	 */
	public void setORDER_PARAM(String oRDER_PARAM) {
		ORDER_PARAM = oRDER_PARAM;
	}

	/**
	 * get PRO_TYPE
	 */
	public String getPRO_TYPE() {
		return PRO_TYPE;
	}

	/**
	 * set PRO_TYPE
	 */
	public void setPRO_TYPE(String pRO_TYPE) {
		PRO_TYPE = pRO_TYPE;
	}

	/**
	 * get PRO_TYPE_DESC
	 */
	public String getPRO_TYPE_DESC() {
		return PRO_TYPE_DESC;
	}

	/**
	 * set PRO_TYPE_DESC
	 */
	public void setPRO_TYPE_DESC(String pRO_TYPE_DESC) {
		PRO_TYPE_DESC = pRO_TYPE_DESC;
	}

}
