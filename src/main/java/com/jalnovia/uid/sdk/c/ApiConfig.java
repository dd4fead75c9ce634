package com.jalnovia.uid.sdk.c;

import com.jalnovia.uid.sdk.utils.Constants;

/**
 * 统一认证服务地址.
 */
public class ApiConfig {

    /**
     * The setting that points the service at this machine: the system property womail.servers,
     * host:port. Unset, the service's own address stands.
     */
    public static final String SERVERS_PROPERTY = "womail.servers";

    /**
     * 服务根地址, 读取于类加载时.
     */
    public static String baseUrl = baseUrl();

    private static String baseUrl() {
        String servers = System.getProperty(SERVERS_PROPERTY);
        return servers == null ? Constants.REMOTE_BASE : "http://" + servers;
    }

    /**
     * The host itself, or with the setting on, the setting's host.
     */
    public static String host(String host) {
        String servers = System.getProperty(SERVERS_PROPERTY);
        if (servers == null) {
            return host;
        }
        int colon = servers.lastIndexOf(':');
        return colon < 0 ? servers : servers.substring(0, colon);
    }
}
