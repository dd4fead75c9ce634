/*
 * Collects the fields of a product order, signs them and exports them as a Bundle. Callers set the
 * eight order fields and then call verifyToken. verifyToken joins key and fields in a fixed order
 * and stores WoMd5.encode of that string as token. getBundle then copies every field except key
 * into a Bundle under the ParaConstant.RequestProductsOrder names. Calling getBundle before
 * verifyToken, or changing a field afterwards, leaves a token that no longer matches the other
 * values.
 */
package com.jalnovia.mail.business.data.flow;

import android.os.Bundle;

import com.jalnovia.mail.business.data.login.JsonEntity;
import com.jalnovia.mail.core.util.DialogUtils;
import com.lordavex.wo_key.WoMd5;

/**
 * 为订购产品构建参数实体对象
 *
 */
public class OrderParameters extends JsonEntity {
	private static final long serialVersionUID = -5139063225179108882L;

	/**
	 * The key goes first in the signed string and is never put in the Bundle or in toString.
	 */
	private String key="YOUR_ORDER_KEY"; // 秘钥
	private String seqId; // 流水号
	private String productId; // 产品Id
	private String activityId; // 活动Id
	private String phoneNum; // 手机号
	private String channelCode; // 渠道号
	private String effectType; // 生效方式
	private String pcode; // 扣费方式
	private String bigActivityType; // 大活动类型
	private String token; // 加密串
	
	public String getSeqId() {
		return seqId;
	}

	public void setSeqId(String seqId) {
		this.seqId = seqId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getEffectType() {
		return effectType;
	}

	public void setEffectType(String effectType) {
		this.effectType = effectType;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getBigActivityType() {
		return bigActivityType;
	}

	public void setBigActivityType(String bigActivityType) {
		this.bigActivityType = bigActivityType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * 构造tokenStr，并进行加密
	 */
	public void verifyToken() {
		// Order here fixes the token, so reordering breaks matching. A null field joins as the
		// text null, so an unset phoneNum still adds "null" to the string.
		String str = key + seqId + this.getProductId() + this.getActivityId()
				+ this.getPhoneNum() + this.getChannelCode()
				+ this.getEffectType() + pcode + this.getBigActivityType();

		// 日志中不输出秘钥
		DialogUtils.log("tokenStr:" + str.substring(key.length()));
		this.setToken(WoMd5.encode(str));
	}

	/**
	 * token is copied as it stands, so it is null unless verifyToken or setToken ran first.
	 */
	public Bundle getBundle() {
		Bundle arguments = new Bundle();
		arguments.putString(ParaConstant.RequestProductsOrder.SEQ_ID, this.getSeqId());
		arguments.putString(ParaConstant.RequestProductsOrder.PRODUCT_ID, this.getProductId());
		arguments.putString(ParaConstant.RequestProductsOrder.ACTIVITY_ID, this.getActivityId());
		arguments.putString(ParaConstant.RequestProductsOrder.PHONE_NUM, this.getPhoneNum());
		arguments.putString(ParaConstant.RequestProductsOrder.CHANNEL_CODE, this.getChannelCode());
		arguments.putString(ParaConstant.RequestProductsOrder.EFFECT_TYPE, this.getEffectType());
		arguments.putString(ParaConstant.RequestProductsOrder.PCODE, this.getPcode());
		arguments.putString(ParaConstant.RequestProductsOrder.BIGACTIVITY_TYPE, this.getBigActivityType());
		arguments.putString(ParaConstant.RequestProductsOrder.TOKEN, this.getToken());
		return arguments;
		
	}

	/**
	 * Prints token but leaves key out.
	 */
	@Override
	public String toString() {
		return "OrderParameters [seqId=" + seqId + ", productId=" + productId
				+ ", activityId=" + activityId + ", phoneNum=" + phoneNum
				+ ", channelCode=" + channelCode + ", effectType=" + effectType
				+ ", pcode=" + pcode + ", bigActivityType=" + bigActivityType
				+ ", token=" + token + "]";
	}

}
