/*
 * Data holder for one usage-log record: CountUtil.setLogData fills it through the setters, and the
 * whole object is then turned into JSON by JsonUtils.toJson. It has no logic beyond plain getters
 * and setters.
 */
package com.jalnovia.mail.util;

import java.util.List;

import com.jalnovia.mail.business.data.login.JsonEntity;

/**
 *@title 统计日志信息
 */
public class CountInfo extends JsonEntity {

    /**
     * Filled from the cid argument of setLogData.
     */
    private String phoneNum;
    private String imsiCode;
    private String imeiCode;
    /**
     * Filled from the cc argument of setLogData, not from the CountUtil.canalCode constant.
     */
    private String canalCode;
    private String womailVersion;
    private String androidVersion;

    /**
     * setLogData stores a list with one entry, biz code "01", holding one Data item stamped with
     * the current time.
     */
    private List<ServiceContent> serviceContent;

    public CountInfo() {
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getCanalCode() {
        return canalCode;
    }

    public String getImeiCode() {
        return imeiCode;
    }

    public String getImsiCode() {
        return imsiCode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getWomailVersion() {
        return womailVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setCanalCode(String canalCode) {
        this.canalCode = canalCode;
    }

    public void setImeiCode(String imeiCode) {
        this.imeiCode = imeiCode;
    }

    public void setImsiCode(String imsiCode) {
        this.imsiCode = imsiCode;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public List<ServiceContent> getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(List<ServiceContent> serviceContent) {
        this.serviceContent = serviceContent;
    }

    public void setWomailVersion(String womailVersion) {
        this.womailVersion = womailVersion;
    }
}
