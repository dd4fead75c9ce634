/*
 * Groups an area id and description, a target URL, a list of product entries and a list of product
 * types, forming one response for package listings.
 */
package com.jalnovia.mail.entity;

import java.util.ArrayList;

import com.jalnovia.mail.business.data.login.JsonEntity;

public class ProductsEntity extends JsonEntity {

	/**
	 * 地区id
	 */
	private String areaId;
	/**
	 * 地区描述
	 */
	private String areaDesc;
	/**
	 * 目标地址
	 */
	private String targetUrl;
	/**
	 * 套餐列表
	 */
	private ArrayList<ProductsDataEntity> list;
	/**
	 * 类型列表
	 */
	private ArrayList<ProductsTypeEntity> typelist;

	/**
	 * get typelist
	 */
	public ArrayList<ProductsTypeEntity> getTypelist() {
		// Neither list field has an initializer, so this getter and getList return null until
		// their setters run. Callers must check before iterating.
		return typelist;
	}

	/**
	 * set typelist
	 */
	public void setTypelist(ArrayList<ProductsTypeEntity> typelist) {
		this.typelist = typelist;
	}

	/**
	 * get list
	 */
	public ArrayList<ProductsDataEntity> getList() {
		return list;
	}

	/**
	 * set list
	 */
	public void setList(ArrayList<ProductsDataEntity> list) {
		// Stores the caller's list object itself, so later changes to that list show through
		// getList.
		this.list = list;
	}

	/**
	 * get areaDesc
	 */
	public String getAreaDesc() {
		return areaDesc;
	}

	/**
	 * set areaDesc
	 */
	public void setAreaDesc(String areaDesc) {
		this.areaDesc = areaDesc;
	}

	/**
	 * get areaId
	 */
	public String getAreaId() {
		return areaId;
	}

	/**
	 * set areaId
	 */
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	/**
	 * get targetUrl
	 */
	public String getTargetUrl() {
		return targetUrl;
	}

	/**
	 * set targetUrl
	 */
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

}
