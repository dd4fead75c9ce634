/*
 * timeoutSeconds is read as each HttpRequest is created, while the two flags are fixed once at
 * class load.
 */
package cn.wo.mail.framework.core.net.http;

import cn.wo.mail.framework.core.config.Config;

public class HttpConfig {
	public static int timeoutSeconds = 30;
	public static final boolean debugFlag = Config.debugEnabled;
    public static final boolean logFlag = Config.debugEnabled;
}
