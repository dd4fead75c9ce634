package com.jalnovia.uid.sdk.barcode.wifi;

/**
 * <p>
 * This Object represent all available Wireless Network Security Settings.
 * </p>
 * 
 */
enum NetworkType {
	WEP, // WEP Security
	WPA, // WPA/WPA2 Security
	NO_PASSWORD; // No Security


    /**
     * Maps a security string to a type. Null and "nopass" both mean no password, matching is
     * case-sensitive, and any other value throws IllegalArgumentException.
     */
    static NetworkType forIntentValue(String netTypeString) {
        NetworkType type;
        if (netTypeString == null) {
            type = NO_PASSWORD;
        } else if ("WPA".equals(netTypeString)) {
            type = WPA;
        } else if ("WEP".equals(netTypeString)) {
            type = WEP;
        } else if ("nopass".equals(netTypeString)) {
            type = NO_PASSWORD;
        } else {
            throw new IllegalArgumentException(netTypeString);
        }
        return type;
    }
}
