package com.jalnovia.uid.sdk.exception.wifi;

import com.jalnovia.uid.sdk.exception.OUCException;

/**
 * Wifi异常
 */
public class OUCWifiException extends OUCException {
    
    /** 无线热点 */
    private String SSID;
    
    /**
     * 构造函数
     * @param message 消息文本
     * @param SSID 无线热点
     */
    public OUCWifiException( String message, String SSID){
        super( message);
        // Stored as given. It may be empty for errors not tied to one network.
        this.SSID = SSID;
    }

    /**
     * 获取SSID
     * @return SSID
     */
    public String getSSID(){
        return SSID;
    }
}
