/*
 * Builds and registers Wi-Fi network configurations through WifiManager. addWpaNetwork forwards to
 * addNetwork, which builds a WifiConfiguration with createConfiguration and uses findConfiguration
 * to look up a saved network with the same SSID. If one exists, it is removed before the new
 * configuration is added, and the id WifiManager assigns is returned. ensureWifiEnabled is a
 * separate step that turns Wi-Fi on when it is off. Callers pass bare SSIDs, because
 * createConfiguration and findConfiguration both add the double quotes that WifiConfiguration
 * stores.
 */
package com.jalnovia.uid.sdk.c;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wifi工具类
 */
public class WifiUtils {
    /** 无线加密类型 */
    enum WifiCipher {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }
    
    /**
     * 确保Wifi打开
     * @param wifiManager
     * @return 是否成功打开Wifi
     */
    public static boolean ensureWifiEnabled( WifiManager wifiManager){
        /* 检查Wifi状态 */
        if ( wifiManager.isWifiEnabled()) {
            return true;
        }
        // Reached only when Wi-Fi is off; the result is whatever setWifiEnabled reports for the
        // request.
        return wifiManager.setWifiEnabled(true);
    }
    
    /**
     * WPA方式连接Wifi
     * @param wifiManager
     * @param SSID        SSID 无线热点
     * @param password    Wifi密码
     * @return Wifi配置ID
     */
    public static int addWpaNetwork( WifiManager wifiManager, String SSID, String password){
        return addNetwork( wifiManager, SSID, password, WifiCipher.WIFICIPHER_WPA);
    }
    
    /**
     * 添加指定网络
     * @param wifiManager
     * @param SSID        无线热点
     * @param password    Wifi密码
     * @param cipher      加密方式
     * @return Wifi配置ID
     */
    protected static int addNetwork( WifiManager wifiManager, String SSID, String password, WifiCipher cipher) {
        WifiConfiguration configuration = createConfiguration( SSID, password, cipher);
        WifiConfiguration existsConfiguration = findConfiguration( wifiManager, SSID);
        // Removing the saved entry with the same quoted SSID first means the add below replaces it
        // rather than leaving two entries for one name.
        if ( existsConfiguration != null) {
            wifiManager.removeNetwork( existsConfiguration.networkId);
        }
        // WifiManager.addNetwork returns the new network id, or -1 when the configuration is
        // rejected.
        return wifiManager.addNetwork( configuration);
    }
    
    /**
     * 生成wifi配置对象
     * @param SSID        无线热点
     * @param password    Wifi密码
     * @param cipher      加密方式
     * @return 网络配置对象
     */
    protected static WifiConfiguration createConfiguration( String SSID, String password, WifiCipher cipher){
        WifiConfiguration configuration = new WifiConfiguration();
        // Clearing every bitset leaves only the bits set by the chosen cipher branch below.
        configuration.allowedAuthAlgorithms.clear();
        configuration.allowedGroupCiphers.clear();
        configuration.allowedKeyManagement.clear();
        configuration.allowedPairwiseCiphers.clear();
        configuration.allowedProtocols.clear();
        // WifiConfiguration expects a text SSID wrapped in double quotes, so Office is stored as
        // "Office"; findConfiguration compares against the same quoted form.
        configuration.SSID = "\"" + SSID + "\"";
        // An open network carries no key: key management is NONE and the first WEP key slot is
        // empty.
        if ( cipher == WifiCipher.WIFICIPHER_NOPASS) {
            configuration.wepKeys[0] = "";
            configuration.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.NONE);
            configuration.wepTxKeyIndex = 0;
        } else if ( cipher == WifiCipher.WIFICIPHER_WEP) {
            configuration.hiddenSSID = true;
            // The WEP key is quoted too and placed in slot 0, which wepTxKeyIndex selects.
            configuration.wepKeys[0] = "\"" + password + "\"";
            configuration.allowedAuthAlgorithms.set( WifiConfiguration.AuthAlgorithm.SHARED);
            configuration.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.CCMP);
            configuration.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.TKIP);
            configuration.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP40);
            configuration.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP104);
            configuration.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.NONE);
            configuration.wepTxKeyIndex = 0;
        } else if ( cipher == WifiCipher.WIFICIPHER_WPA) {
            // The WPA passphrase is quoted the same way; key management is WPA-PSK, and both TKIP
            // and CCMP are allowed as group and pairwise ciphers.
            configuration.preSharedKey = "\"" + password + "\"";
            configuration.hiddenSSID = true;
            configuration.allowedAuthAlgorithms.set( WifiConfiguration.AuthAlgorithm.OPEN);
            configuration.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.TKIP);
            configuration.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.WPA_PSK);
            configuration.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.TKIP);
            configuration.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.CCMP);
            configuration.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.CCMP);
            configuration.status = WifiConfiguration.Status.ENABLED;
        }
        return configuration;
    }
    
    /**
     * 查找无线热点是否存在
     * @param bindWifi
     * @param SSID        无线热点
     * @return 网络配置对象
     */
    public static WifiConfiguration findConfiguration( WifiManager bindWifi, String SSID){
        WifiConfiguration result = null;
        // getConfiguredNetworks can return null, in which case no match is possible and null is
        // returned.
        List<WifiConfiguration> configuredNetworks = bindWifi.getConfiguredNetworks();
        if ( configuredNetworks == null) {
            return null;
        }
        SSID = "\"" + SSID + "\"";
        for (WifiConfiguration configuration: configuredNetworks) {
            // Only the first saved entry whose SSID equals the quoted name is returned; with no
            // match, result stays null.
            if ( configuration.SSID.equals( SSID)) {
                result = configuration;
                break;
            }
        }
        return result;
    }
}
