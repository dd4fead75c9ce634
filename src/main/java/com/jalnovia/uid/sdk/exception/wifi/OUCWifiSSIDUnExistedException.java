package com.jalnovia.uid.sdk.exception.wifi;

/**
 * Wifi SSID不存在
 */
public class OUCWifiSSIDUnExistedException extends OUCWifiException {
    
    /**
     * 构造函数
     * @param SSID 无线热点
     */
    public OUCWifiSSIDUnExistedException( String SSID){
        // The message text is fixed. The SSID passed in is kept for getSSID.
        super( "SSID un-existed", SSID);
    }
}
