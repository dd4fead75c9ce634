/*
 * Holds one orderable product as read from JSON, with its fields marked @Expose for Gson, and
 * turns it into a signed order request. getOrderParameters copies the activity, channel, product,
 * pcode and phone values into a new OrderParameters. It maps EFFECT_TYPE to the order's effect
 * type, draws a fresh sequence number, and signs the result with a token built from those same
 * values plus key. getBundle follows the same path and ends in OrderParameters.getBundle. The key,
 * phone, randomSeq and pcode fields are local state that the signing step reads, so pcode and any
 * key or phone override must be set before an order is built.
 */
package com.jalnovia.mail.business.data.flow;

import android.os.Bundle;

import com.jalnovia.mail.business.data.login.JsonEntity;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.lordavex.wo_key.WoMd5;
import com.google.gson.annotations.Expose;

import java.security.SecureRandom;

public class ProductsDataEntity extends JsonEntity {


    private static final long serialVersionUID = 2378049454668779674L;


    @Expose
    private String TARGET_ID; // 活动大类ID
    @Expose
    private String PRODUCT_ID; // 产品ID
    @Expose
    private String PRODUCT_NAME; // 产品名称
    @Expose
    private String PRODUCT_CODE; // 产品编码
    @Expose
    private String ACTIVITY_ID;// 活动ID
    @Expose
    private String AREA_ID; // 营销区域ID
    @Expose
    private String STATUS; // 产品状态
    @Expose
    private String PRO_TYPE; // 产品类型
    @Expose
    private String PROBLEM; // 产品问题
    @Expose
    private String IS_MUST; // 是否必需的附加WO包
    @Expose
    private String CHANNEL_STATUS; // 渠道状态
    @Expose
    private String IS_3GTEST; // 是否是3g非WOAP用户能下的
    @Expose
    private String CHECK_STATUS;// 检查状态
    @Expose
    private String IS_3G; // 是否 是3g用户能下的
    @Expose
    private String EFFECT_TYPE; // 生效方式
    @Expose
    private String PRODUCT_PRICE; // 产品价格
    @Expose
    private String AREA_DESC; // 区域描述
    @Expose
    private String PRO_TYPE_DESC; // 产品类型描述
    @Expose
    private String PRODUCT_INFO; // 产品介绍
    @Expose
    private String CHANNEL_CODE; // 渠道编码
    @Expose
    private String INTERFACE_TYPE; // 接口类型
    @Expose
    private String PRO_ICON; // 流量类产品icon,url
    @Expose
    private String PAY_TYPE; // 付费方式
    @Expose
    private String ROW_ID; // 产品ROWID
    @Expose
    private String SORT_VALUE; // 排序字段
    @Expose
    private String PAY_TYPETEST; // 付费方式测试版本
    @Expose
    private String BACK_MODE; // 回调方式

    private String key = "YOUR_ORDER_KEY";
    /**
     * Read from the application's current mail address once, when the object is constructed, so a
     * later account switch is not seen unless setPhone is called; it is sent both as the order's
     * phone number and inside the token input.
     */
    private String phone = WoMailApplication.getInstance().getCurrentMailAddress();
    /**
     * Overwritten on every getOrderParameters call, so it holds the sequence of the most recently
     * built order.
     */
    private int randomSeq;
    /**
     * Nothing in this class fills it; until setPcode is called it is null, and string
     * concatenation then puts the text null into the token input.
     */
    private String pcode;

    public String getTARGET_ID() {
        return TARGET_ID;
    }

    public void setTARGET_ID(String tARGET_ID) {
        TARGET_ID = tARGET_ID;
    }

    public String getPRODUCT_ID() {
        return PRODUCT_ID;
    }

    public void setPRODUCT_ID(String pRODUCT_ID) {
        PRODUCT_ID = pRODUCT_ID;
    }

    public String getPRODUCT_NAME() {
        return PRODUCT_NAME;
    }

    public void setPRODUCT_NAME(String pRODUCT_NAME) {
        PRODUCT_NAME = pRODUCT_NAME;
    }

    public String getPRODUCT_CODE() {
        return PRODUCT_CODE;
    }

    public void setPRODUCT_CODE(String pRODUCT_CODE) {
        PRODUCT_CODE = pRODUCT_CODE;
    }

    public String getACTIVITY_ID() {
        return ACTIVITY_ID;
    }

    public void setACTIVITY_ID(String aCTIVITY_ID) {
        ACTIVITY_ID = aCTIVITY_ID;
    }

    public String getAREA_ID() {
        return AREA_ID;
    }

    public void setAREA_ID(String aREA_ID) {
        AREA_ID = aREA_ID;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String sTATUS) {
        STATUS = sTATUS;
    }

    public String getPRO_TYPE() {
        return PRO_TYPE;
    }

    public void setPRO_TYPE(String pRO_TYPE) {
        PRO_TYPE = pRO_TYPE;
    }

    public String getPROBLEM() {
        return PROBLEM;
    }

    public void setPROBLEM(String pROBLEM) {
        PROBLEM = pROBLEM;
    }

    public String getIS_MUST() {
        return IS_MUST;
    }

    public void setIS_MUST(String iS_MUST) {
        IS_MUST = iS_MUST;
    }

    public String getCHANNEL_STATUS() {
        return CHANNEL_STATUS;
    }

    public void setCHANNEL_STATUS(String cHANNEL_STATUS) {
        CHANNEL_STATUS = cHANNEL_STATUS;
    }

    public String getIS_3GTEST() {
        return IS_3GTEST;
    }

    public void setIS_3GTEST(String iS_3GTEST) {
        IS_3GTEST = iS_3GTEST;
    }

    public String getCHECK_STATUS() {
        return CHECK_STATUS;
    }

    public void setCHECK_STATUS(String cHECK_STATUS) {
        CHECK_STATUS = cHECK_STATUS;
    }

    public String getIS_3G() {
        return IS_3G;
    }

    public void setIS_3G(String iS_3G) {
        IS_3G = iS_3G;
    }

    public String getEFFECT_TYPE() {
        return EFFECT_TYPE;
    }

    public void setEFFECT_TYPE(String eFFECT_TYPE) {
        EFFECT_TYPE = eFFECT_TYPE;
    }

    public String getPRODUCT_PRICE() {
        return PRODUCT_PRICE;
    }

    public void setPRODUCT_PRICE(String pRODUCT_PRICE) {
        PRODUCT_PRICE = pRODUCT_PRICE;
    }

    public String getAREA_DESC() {
        return AREA_DESC;
    }

    public void setAREA_DESC(String aREA_DESC) {
        AREA_DESC = aREA_DESC;
    }

    public String getPRO_TYPE_DESC() {
        return PRO_TYPE_DESC;
    }

    public void setPRO_TYPE_DESC(String pRO_TYPE_DESC) {
        PRO_TYPE_DESC = pRO_TYPE_DESC;
    }

    public String getPRODUCT_INFO() {
        return PRODUCT_INFO;
    }

    public void setPRODUCT_INFO(String pRODUCT_INFO) {
        PRODUCT_INFO = pRODUCT_INFO;
    }

    public String getCHANNEL_CODE() {
        return CHANNEL_CODE;
    }

    public void setCHANNEL_CODE(String cHANNEL_CODE) {
        CHANNEL_CODE = cHANNEL_CODE;
    }

    public String getINTERFACE_TYPE() {
        return INTERFACE_TYPE;
    }

    public void setINTERFACE_TYPE(String iNTERFACE_TYPE) {
        INTERFACE_TYPE = iNTERFACE_TYPE;
    }

    public String getPRO_ICON() {
        return PRO_ICON;
    }

    public void setPRO_ICON(String pRO_ICON) {
        PRO_ICON = pRO_ICON;
    }

    public String getPAY_TYPE() {
        return PAY_TYPE;
    }

    public void setPAY_TYPE(String pAY_TYPE) {
        PAY_TYPE = pAY_TYPE;
    }

    public String getROW_ID() {
        return ROW_ID;
    }

    public void setROW_ID(String rOW_ID) {
        ROW_ID = rOW_ID;
    }

    public String getSORT_VALUE() {
        return SORT_VALUE;
    }

    public void setSORT_VALUE(String sORT_VALUE) {
        SORT_VALUE = sORT_VALUE;
    }

    public String getPAY_TYPETEST() {
        return PAY_TYPETEST;
    }

    public void setPAY_TYPETEST(String pAY_TYPETEST) {
        PAY_TYPETEST = pAY_TYPETEST;
    }

    public String getBACK_MODE() {
        return BACK_MODE;
    }

    public void setBACK_MODE(String bACK_MODE) {
        BACK_MODE = bACK_MODE;
    }

    @Override
    public String toString() {
        // Prints every exposed product field but leaves out key, phone, randomSeq and pcode, so
        // key and phone do not appear in this output.
        return "ProductsDatathis [TARGET_ID=" + TARGET_ID + ", PRODUCT_ID="
                + PRODUCT_ID + ", PRODUCT_NAME=" + PRODUCT_NAME
                + ", PRODUCT_CODE=" + PRODUCT_CODE + ", ACTIVITY_ID="
                + ACTIVITY_ID + ", AREA_ID=" + AREA_ID + ", STATUS=" + STATUS
                + ", PRO_TYPE=" + PRO_TYPE + ", PROBLEM=" + PROBLEM
                + ", IS_MUST=" + IS_MUST + ", CHANNEL_STATUS=" + CHANNEL_STATUS
                + ", IS_3GTEST=" + IS_3GTEST + ", CHECK_STATUS=" + CHECK_STATUS
                + ", IS_3G=" + IS_3G + ", EFFECT_TYPE=" + EFFECT_TYPE
                + ", PRODUCT_PRICE=" + PRODUCT_PRICE + ", AREA_DESC="
                + AREA_DESC + ", PRO_TYPE_DESC=" + PRO_TYPE_DESC
                + ", PRODUCT_INFO=" + PRODUCT_INFO + ", CHANNEL_CODE="
                + CHANNEL_CODE + ", INTERFACE_TYPE=" + INTERFACE_TYPE
                + ", PRO_ICON=" + PRO_ICON + ", PAY_TYPE=" + PAY_TYPE
                + ", ROW_ID=" + ROW_ID + ", SORT_VALUE=" + SORT_VALUE
                + ", PAY_TYPETEST=" + PAY_TYPETEST + ", BACK_MODE=" + BACK_MODE
                + "]";
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Builds a brand new order on each call, with its own freshly drawn sequence and token; a
     * caller that needs the Bundle to match a particular OrderParameters should call
     * getOrderParameters once and take the Bundle from that.
     */
    public Bundle getBundle() {

        return getOrderParameters().getBundle();
    }

    public OrderParameters getOrderParameters() {
        // nextInt(10000000) yields 0 to 9999999 inclusive, written as plain decimal with no
        // padding, so sequence 42 becomes "42" in both seqId and the token input.
        randomSeq = new SecureRandom().nextInt(10000000);
        OrderParameters orderParameters = new OrderParameters();

        orderParameters.setActivityId(getACTIVITY_ID());

        // The token input below ends with its own literal "1", written separately, so changing
        // this value alone does not change the token.
        orderParameters.setBigActivityType("1");
        orderParameters.setChannelCode(getCHANNEL_CODE());

        // EFFECT_TYPE must be non-null here because equals is called on it. Values 1 and 3 both
        // map to "0" and 2 maps to "1", so a product with EFFECT_TYPE "3" is ordered with effect
        // type "0". Any other value leaves the effect type at the OrderParameters default, and
        // that default is what the token then uses.
        if (getEFFECT_TYPE().equals("1") || getEFFECT_TYPE().equals("3")) {
            orderParameters.setEffectType("0");
        } else if (getEFFECT_TYPE().equals("2")) {
            orderParameters.setEffectType("1");
        }

        orderParameters.setPcode(pcode);
        orderParameters.setPhoneNum(phone);
        orderParameters.setProductId(getPRODUCT_ID());
        orderParameters.setSeqId(randomSeq + "");


        // Joins key, sequence, product id, activity id, phone, channel code, mapped effect type,
        // pcode and "1" with no separators, in this order; the effect type is read back from
        // orderParameters so the token matches what was set. With key K, sequence 42, product P1,
        // activity A1, phone p, channel C1, effect 0 and pcode X, the input is K42P1A1pC10X1.
        String decodeString = key + randomSeq
                + getPRODUCT_ID() + getACTIVITY_ID()
                + phone + getCHANNEL_CODE() + orderParameters.getEffectType()
                + pcode + "1";
        DialogUtils.log("mmm...");

        // The token is computed once, here, so any later change to orderParameters leaves it out
        // of step with the values it was built from.
        orderParameters.setToken(WoMd5.encode(decodeString));
        return orderParameters;
    }


}
