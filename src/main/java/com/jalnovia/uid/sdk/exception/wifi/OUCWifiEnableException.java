/*
 * Wifi error for a failed enable, with an empty SSID.
 */
package com.jalnovia.uid.sdk.exception.wifi;

/**
 * Wifi打开失败
 */
public class OUCWifiEnableException extends OUCWifiException {
    
    /**
     * 构造函数
     */
    public OUCWifiEnableException(){
        super( "Wifi enable failed", "");
    }
}
