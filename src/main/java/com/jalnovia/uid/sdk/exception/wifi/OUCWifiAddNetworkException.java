/*
 * Wifi error raised with the SSID when a network configuration could not be added.
 */
package com.jalnovia.uid.sdk.exception.wifi;

/**
 * Wifi添加异常
 */
public class OUCWifiAddNetworkException extends OUCWifiException {
    
    /**
     * 构造函数
     * @param SSID 无线热点
     */
    public OUCWifiAddNetworkException( String SSID){
        super( "Add network configuration failed", SSID);
    }
    
}
