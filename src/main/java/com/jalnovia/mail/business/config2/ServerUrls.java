/*
 * Central table of service endpoints, resolved through ServerHosts.url once at class load for the
 * fields and again on every call for the getters. Static fields initialize in declaration order,
 * so the fields built from mailServerUrl see its final value. isProduction picks between two hosts
 * only where it is tested. The getters also read ServerHosts.testMode on each call, while the
 * fields fixed it at load time. newsListUrl, for example, calls getWapBaseUrl during
 * initialization and keeps that result. Entries ending in Path are bare paths that callers append
 * to a base.
 */
package com.jalnovia.mail.business.config2;

import com.jalnovia.mail.business.config.ServerHosts;

/**
 * 特定服务器地址
 * 
 */

public class ServerUrls
{
	/**
	 * 服务地址 true 正式环境， false 外场测试环境
	 */
	private static boolean isProduction = true;

	/**
	 * 邮件服务地址
	 */
	public static String mailServerUrl = isProduction ? ServerHosts.url("http://gateway.example:2090") : ServerHosts.url("http://test-gateway.example:7444");
	/**
	 * 邮件安全服务地址ssl
	 */
	public static String secureMailUrl = ServerHosts.url("https://gateway.example:50443");
	/**
	 * 鉴权token服务地址
	 */
	public static String tokenUrl = ServerHosts.url("https://auth.example/AuthServer");
	/**
	 * 查询产品服务地址
	 */
	public static String productQueryUrl = ServerHosts.url("http://203.0.113.10:80/aiwmServPortal/rest/client/userProductQuery");
	/**
	 * 用户鉴权查询地址
	 */
	public static String authQueryUrl = ServerHosts.url("http://203.0.113.10:80/aiwmServPortal/rest/client/userAuthQuery");
	/**
	 * 统一门户服务地址
	 */
	public static String portalBaseUrl = isProduction ? ServerHosts.url("http://203.0.113.11:7100") : ServerHosts.url("http://203.0.113.12:8451");

	/**
	 * 检测版本更新地址
	 */
	public static String versionJsonUrl = ServerHosts.url("http://203.0.113.13:3070/aiwmServPortal/version.json");

	/**
	 * 检测版本更新地址
	 */
	public static String clientVersionListUrl = mailServerUrl + "/aiwmServPortal/rest/clientVersion/clientVersionList";

	/**
	 * APP_Boot广告地址
	 */
	public static String appBootAdUrl = ServerHosts.url("http://203.0.113.10:80/aiwmServPortal/rest/ad/getAppBootAd2");
	/**
	 * APP_Boot广告地址
	 */
	public static String appBootAdPath = "/aiwmServPortal/rest/ad/getAppBootAd";
	/**
	 * APP_Boot广告弹窗信息地址
	 */
	public static String popInfoUrl = mailServerUrl + "/aiwmServPortal/rest/client/getPopInfo";

	/**
	 * 记录弹窗信息地址
	 */
	public static String addPopInfoUrl = mailServerUrl + "/aiwmServPortal/rest/client/addPopInfo";

	/**
	 * APP_Boot时检测流量计费路径
	 */
	public static String checkFlowPathUrl = mailServerUrl + "/aiwmServPortal/rest/client/checkFlowPath";

	/**
	 * 随机数获取
	 */
	public static String randomNumUrl = ServerHosts.url("http://shop.example/ewo/server/product/getRandomNum.jsonp");

	/**
	 * 专区列表信息获取
	 */
	public static String productListUrl = ServerHosts.url("http://shop.example/ewo/server/product/getProductListInMobile.jsonp");
	/**
	 * 专区列表信息获取
	 */
	public static String productListByMobileUrl = ServerHosts.url("http://shop.example/ewo/server/product/getProductListInMobileByMobile.jsonp");

	/**
	 * 专区内产品下单
	 */
	public static String orderProductUrl = ServerHosts.url("http://shop.example/ewo/server/product/orderProductByToken.jsonp");

	/**
	 * 新闻列表地址
	 */
	public static final String newsListUrl = getWapBaseUrl() + "/wap/news/list.html?app=1";

	/**
	 * 业务列表路径
	 */
	public static String businessListPath = "/aiwmServPortal2/rest/business/list";

	/**
	 * 校验token路径
	 */
	public static String validateTokenPath = "/oauth/validateToken";

	/**
	 * 授权token路径
	 */
	public static String oauthTokenPath = "/oauth/token";

	/**
	 * 获取验证码
	 */
	public static final String verifyCodeUrl = mailServerUrl + "/aiwmServPortal/rest/client/getVerifyCodeEx";

	/**
	 * 校验 验证码
	 */
	public static final String checkSmsCodeUrl = mailServerUrl + "/aiwmServPortal/rest/client/checkSMSVerifyCodeEx";

	/**
	 * 不再使用的地址
	 */
	public static final String unusedUrl = null;

	/**
	 * 帮助页地址
	 */
	public static final String getHelpUrl()
	{
		// Chooses the help page by ServerHosts.testMode alone, without consulting isProduction.
		return ServerHosts.url(ServerHosts.testMode ? 
				"http://help-test.example:8882/app/help/index.html" : 
					"http://help.example/app/help/index.html?domain=xxx");
	}

	/**
	 * 系统公告地址
	 */
	public static final String getSystemLogUrl()
	{
		// Three outcomes: production with testMode, production without testMode, or the single
		// non-production host; testMode is read only when isProduction is true.
		if (isProduction)
		{
			return ServerHosts.url(ServerHosts.testMode ? "http://sso-test.example:9080/ssogw/systemLogUtil.jsp"
					: "http://203.0.113.14:9080/ssogw/systemLogUtil.jsp");
		}
		else
		{
			return ServerHosts.url("http://203.0.113.12:19239/ssogw/systemLogUtil.jsp");
		}
	}

	/**
	 * 资讯地址
	 */
	public static final String getWapBaseUrl()
	{
		// Also called once during class initialization for newsListUrl, so that field keeps the
		// testMode value from load time, while later calls evaluate it again.
		return ServerHosts.url(ServerHosts.testMode ? "http://news-test.example:9002" : "http://news.example");
	}

	/**
	 * 动态地址
	 */
	public static final String getAppFoundUrl()
	{
		// The test and production variants share port and path and differ only in host.
		return ServerHosts.url(ServerHosts.testMode ? "http://found-test.example:7102/appFound/appFound.do"
				: "http://found.example:7102/appFound/appFound.do");
	}

	/**
	 * 修改密码地址
	 */
	public static final String getModifyPasswordUrl()
	{
		// Same order of checks as getSystemLogUrl: isProduction first, then testMode.
		if (isProduction)
		{
			return ServerHosts.url(ServerHosts.testMode ? "http://web-test.example/wap/setting/tsmodifypassword.wo"
					: "http://web.example/wap/setting/tsmodifypassword.wo");
		}
		else
		{
			return ServerHosts.url("http://203.0.113.15/wap/setting/tsmodifypassword.wo");
		}
	}

	/**
	 * 别名 地址
	 */
	public static final String getAliasIndexUrl()
	{
		// Follows the isProduction-then-testMode order; the non-production address uses the same
		// host as getModifyPasswordUrl's.
		if (isProduction)
		{
			return ServerHosts.url(ServerHosts.testMode ? "http://web-test.example/wap/aliasOfClient/tsIndex.wo"
					: "http://web.example/wap/aliasOfClient/tsIndex.wo");
		}
		else
		{
			return ServerHosts.url("http://203.0.113.15/wap/aliasOfClient/tsIndex.wo");
		}
	}

	/**
	 * 别名地址
	 */
	public static final String getAliasUrl()
	{
		// Selected by testMode only; getSettingUrl uses the same pair of hosts with a different
		// page.
		return ServerHosts.url(ServerHosts.testMode ? "http://op-test.example:8882/womailclient/alias.html"
				: "http://op.example/womailclient/alias.html");
	}

	/**
	 * 系统设置地址
	 */
	public static final String getSettingUrl()
	{
		return ServerHosts.url(ServerHosts.testMode ? "http://op-test.example:8882/womailclient/setting.html"
				: "http://op.example/womailclient/setting.html");
	}

	/**
	 * 邮箱俱乐部地址
	 */
	public static final String getClubLoginUrl()
	{
		// The testMode branch is empty, so both modes return the same address.
		if (ServerHosts.testMode)
		{
		}
		//不再区分测试、生产环境
				return ServerHosts.url("http://club.example/port/login.shtml");
	}

	/**
	 * 用户账单地址
	 */
	public static final String getUserBillUrl()
	{
		// isProduction first, then testMode; the non-production page sits under a different path
		// prefix from the production variants.
		if (isProduction)
		{
			return ServerHosts.url(ServerHosts.testMode ? "http://web-test.example:8080/subscribe/userBillUrl.html"
					: "http://web.example:8080/subscribe/userBillUrl.html");
		}
		else
		{
			return ServerHosts.url("http://203.0.113.12:19239/guanli/subscribe/userBillUrl.html");
		}
	}
}
