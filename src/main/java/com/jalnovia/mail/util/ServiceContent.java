package com.jalnovia.mail.util;

import com.jalnovia.mail.entity.Data;

import java.util.List;

/**
 * One business entry of the usage log that CountUtil sends: its business code and its records.
 */
public class ServiceContent {
    private String bizCode;
    private List<Data> data;

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }
}
