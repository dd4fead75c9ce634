/*
 * Wifi error carrying the SSID of a network whose connection failed.
 */
package com.jalnovia.uid.sdk.exception.wifi;

/**
 * Wifi连接异常
 */
public class OUCWifiConnectException extends OUCWifiException {
    
    /**
     * 构造函数
     * @param SSID 无线热点
     */
    public OUCWifiConnectException( String SSID){
        super( "Wifi connect failed", SSID);
    }
}
