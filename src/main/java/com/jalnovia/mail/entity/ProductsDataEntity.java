package com.jalnovia.mail.entity;

import com.jalnovia.mail.business.data.login.JsonEntity;

/**
 * One package entry. Every field, including price, flags and sort values, is a String; nothing
 * here parses or validates them, and each is null until set.
 */
public class ProductsDataEntity extends JsonEntity {

	/**
	 * 套餐id
	 */
	private String PRODUCT_ID;
	/**
	 * 套餐名称
	 */
	private String PRODUCT_NAME;
	/**
	 * 套餐编码
	 */
	private String PRODUCT_CODE;
	/**
	 * 活动ID
	 */
	private String ACTIVITY_ID;
	/**
	 * 适用地区编码
	 */
	private String AREA_ID;
	/**
	 * 状态
	 */
	private String STATUS;
	/**
	 * 套餐类型
	 */
	private String PRO_TYPE;
	/**
	 * 套餐描述
	 */
	private String PROBLEM;
	/**
	 * 是否为必选套餐
	 */
	private String IS_MUST;
	/**
	 * 渠道可用状态
	 */
	private String CHANNEL_STATUS;
	/**
	 * 3G模式
	 */
	private String IS_3GTEST;
	/**
	 * 校验状态(0:未校验 1：校验)
	 */
	private String CHECK_STATUS;
	/**
	 * 是否3G流量（0是 1否）
	 */
	private String IS_3G;
	/**
	 * 生效类型
	 */
	private String EFFECT_TYPE;
	/**
	 * 价格
	 */
	private String PRODUCT_PRICE;
	/**
	 * 地区描述
	 */
	private String AREA_DESC;
	/**
	 * 套餐类型描述
	 */
	private String PRO_TYPE_DESC;
	/**
	 * 套餐描述
	 */
	private String PRODUCT_INFO;
	/**
	 * 渠道信息
	 */
	private String CHANNEL_CODE;
	/**
	 * 接口类型
	 */
	private String INTERFACE_TYPE;
	/**
	 * 
	 * 套餐ICON
	 */
	private String PRO_ICON;
	/**
	 * 支付类型
	 */
	private String PAY_TYPE;
	/**
	 * 排序
	 */
	private String ROW_ID;
	/**
	 * 排序值，客户端分页时需要
	 */
	private String SORT_VALUE;
	/**
	 * 受理有效期类型
	 */
	private String PAY_TYPETEST;
	/**
	 * 是否一次，(0 1)(循环)
	 */
	private String BACK_MODE;

	/**
	 * These accessors come before the TARGET_ID declaration. Java allows this, and the field is
	 * still an ordinary instance field that starts null.
	 */
	public String getTARGET_ID() {
		return TARGET_ID;
	}

	public void setTARGET_ID(String tARGET_ID) {
		TARGET_ID = tARGET_ID;
	}

	/**
	 * 目标对象ID(产品>资费>优惠)
	 */
	private String TARGET_ID;

	/**
	 * get PRODUCT_ID
	 */
	public String getPRODUCT_ID() {
		return PRODUCT_ID;
	}

	/**
	 * set PRODUCT_ID
	 */
	public void setPRODUCT_ID(String pRODUCT_ID) {
		PRODUCT_ID = pRODUCT_ID;
	}

	/**
	 * get PRODUCT_NAME
	 */
	public String getPRODUCT_NAME() {
		return PRODUCT_NAME;
	}

	/**
	 * set PRODUCT_NAME
	 */
	public void setPRODUCT_NAME(String pRODUCT_NAME) {
		PRODUCT_NAME = pRODUCT_NAME;
	}

	/**
	 * get PRODUCT_CODE
	 */
	public String getPRODUCT_CODE() {
		return PRODUCT_CODE;
	}

	/**
	 * set PRODUCT_CODE
	 */
	public void setPRODUCT_CODE(String pRODUCT_CODE) {
		PRODUCT_CODE = pRODUCT_CODE;
	}

	/**
	 * get ACTIVITY_ID
	 */
	public String getACTIVITY_ID() {
		return ACTIVITY_ID;
	}

	/**
	 * 设置 ACTIVITY_ID
	 */
	public void setACTIVITY_ID(String aCTIVITY_ID) {
		ACTIVITY_ID = aCTIVITY_ID;
	}

	/**
	 * get AREA_ID
	 */
	public String getAREA_ID() {
		return AREA_ID;
	}

	/**
	 * set AREA_ID
	 */
	public void setAREA_ID(String aREA_ID) {
		AREA_ID = aREA_ID;
	}

	/**
	 * get STATUS
	 */
	public String getSTATUS() {
		return STATUS;
	}

	/**
	 * set STATUS
	 */
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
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
	 * get PROBLEM
	 */
	public String getPROBLEM() {
		return PROBLEM;
	}

	/**
	 * 设置 PROBLEM
	 */
	public void setPROBLEM(String pROBLEM) {
		PROBLEM = pROBLEM;
	}

	/**
	 * get IS_MUST
	 */
	public String getIS_MUST() {
		return IS_MUST;
	}

	/**
	 * set IS_MUST
	 */
	public void setIS_MUST(String iS_MUST) {
		IS_MUST = iS_MUST;
	}

	/**
	 * get CHANNEL_STATUS
	 */
	public String getCHANNEL_STATUS() {
		return CHANNEL_STATUS;
	}

	/**
	 * set CHANNEL_STATUS
	 */
	public void setCHANNEL_STATUS(String cHANNEL_STATUS) {
		CHANNEL_STATUS = cHANNEL_STATUS;
	}

	/**
	 * get IS_3GTEST
	 */
	public String getIS_3GTEST() {
		return IS_3GTEST;
	}

	/**
	 * set IS_3GTEST
	 */
	public void setIS_3GTEST(String iS_3GTEST) {
		IS_3GTEST = iS_3GTEST;
	}

	/**
	 * get CHECK_STATUS
	 */
	public String getCHECK_STATUS() {
		return CHECK_STATUS;
	}

	/**
	 * set CHECK_STATUS
	 */
	public void setCHECK_STATUS(String cHECK_STATUS) {
		CHECK_STATUS = cHECK_STATUS;
	}

	/**
	 * get IS_3G
	 */
	public String getIS_3G() {
		return IS_3G;
	}

	/**
	 * set IS_3G
	 */
	public void setIS_3G(String iS_3G) {
		IS_3G = iS_3G;
	}

	/**
	 * get EFFECT_TYPE
	 */
	public String getEFFECT_TYPE() {
		return EFFECT_TYPE;
	}

	/**
	 * set EFFECT_TYPE
	 */
	public void setEFFECT_TYPE(String eFFECT_TYPE) {
		EFFECT_TYPE = eFFECT_TYPE;
	}

	/**
	 * get PRODUCT_PRICE
	 */
	public String getPRODUCT_PRICE() {
		return PRODUCT_PRICE;
	}

	/**
	 * set PRODUCT_PRICE
	 */
	public void setPRODUCT_PRICE(String pRODUCT_PRICE) {
		PRODUCT_PRICE = pRODUCT_PRICE;
	}

	/**
	 * get AREA_DESC
	 */
	public String getAREA_DESC() {
		return AREA_DESC;
	}

	/**
	 * set AREA_DESC
	 */
	public void setAREA_DESC(String aREA_DESC) {
		AREA_DESC = aREA_DESC;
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

	/**
	 * get PRODUCT_INFO
	 */
	public String getPRODUCT_INFO() {
		return PRODUCT_INFO;
	}

	/**
	 * set PRODUCT_INFO
	 */
	public void setPRODUCT_INFO(String pRODUCT_INFO) {
		PRODUCT_INFO = pRODUCT_INFO;
	}

	/**
	 * get CHANNEL_CODE
	 */
	public String getCHANNEL_CODE() {
		return CHANNEL_CODE;
	}

	/**
	 * set CHANNEL_CODE
	 */
	public void setCHANNEL_CODE(String cHANNEL_CODE) {
		CHANNEL_CODE = cHANNEL_CODE;
	}

	/**
	 * get INTERFACE_TYPE
	 */
	public String getINTERFACE_TYPE() {
		return INTERFACE_TYPE;
	}

	/**
	 * set INTERFACE_TYPE
	 */
	public void setINTERFACE_TYPE(String iNTERFACE_TYPE) {
		INTERFACE_TYPE = iNTERFACE_TYPE;
	}

	/**
	 * get PRO_ICON
	 */
	public String getPRO_ICON() {
		return PRO_ICON;
	}

	/**
	 * set PRO_ICON
	 */
	public void setPRO_ICON(String pRO_ICON) {
		PRO_ICON = pRO_ICON;
	}

	/**
	 * get PAY_TYPE
	 */
	public String getPAY_TYPE() {
		return PAY_TYPE;
	}

	/**
	 * set PAY_TYPE
	 */
	public void setPAY_TYPE(String pAY_TYPE) {
		PAY_TYPE = pAY_TYPE;
	}

	/**
	 * get ROW_ID
	 */
	public String getROW_ID() {
		return ROW_ID;
	}

	/**
	 * set ROW_ID
	 */
	public void setROW_ID(String rOW_ID) {
		ROW_ID = rOW_ID;
	}

	/**
	 * get SORT_VALUE
	 */
	public String getSORT_VALUE() {
		return SORT_VALUE;
	}

	/**
	 * set SORT_VALUE
	 */
	public void setSORT_VALUE(String sORT_VALUE) {
		SORT_VALUE = sORT_VALUE;
	}

	/**
	 * get PAY_TYPETEST
	 */
	public String getPAY_TYPETEST() {
		return PAY_TYPETEST;
	}

	/**
	 * set PAY_TYPETEST
	 */
	public void setPAY_TYPETEST(String pAY_TYPETEST) {
		PAY_TYPETEST = pAY_TYPETEST;
	}

	/**
	 * get BACK_MODE
	 */
	public String getBACK_MODE() {
		return BACK_MODE;
	}

	/**
	 * set BACK_MODE
	 */
	public void setBACK_MODE(String bACK_MODE) {
		BACK_MODE = bACK_MODE;
	}

}
