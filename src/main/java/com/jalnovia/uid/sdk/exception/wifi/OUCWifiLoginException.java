package com.jalnovia.uid.sdk.exception.wifi;

/**
 * Wifi登录异常
 */
public class OUCWifiLoginException extends OUCWifiException {
    
    /**
     * 构造函数
     * @param message 消息文本
     */
    public OUCWifiLoginException( String message){
        // Login failures carry a custom message but no SSID, so getSSID returns empty.
        super( message, "");
    }
}
