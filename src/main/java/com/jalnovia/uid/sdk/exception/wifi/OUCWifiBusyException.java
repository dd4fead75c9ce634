/*
 * Wifi error carrying the SSID, with the fixed message Wifi busy.
 */
package com.jalnovia.uid.sdk.exception.wifi;

/**
 * Wifi正在被占用
 */
public class OUCWifiBusyException extends OUCWifiException {
    
    /**
     * 构造函数
     * @param SSID 无线热点
     */
    public OUCWifiBusyException( String SSID){
        super( "Wifi busy", SSID);
    }
    
}
