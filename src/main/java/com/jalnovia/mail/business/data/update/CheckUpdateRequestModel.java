package com.jalnovia.mail.business.data.update;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Request of clientVersionList (task 28168): the channel, the installed version and the device
 * type.
 */
public class CheckUpdateRequestModel implements Serializable {
    private static final long serialVersionUID = -1986470145310227409L;

    @Expose
    private String channel;
    @Expose
    private String version;
    @Expose
    private int deviceType;

    public CheckUpdateRequestModel(String channel, String version, int deviceType) {
        this.channel = channel;
        this.version = version;
        this.deviceType = deviceType;
    }
}
