package com.jalnovia.uid.sdk.c;

import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.uid.sdk.utils.Constants;

/**
 * 统一认证服务地址, 经应用的服务器设置 (ServerHosts).
 */
public class ApiConfig {

    /**
     * 服务根地址, 读取于类加载时.
     */
    public static String baseUrl = ServerHosts.url(Constants.REMOTE_BASE);
}
