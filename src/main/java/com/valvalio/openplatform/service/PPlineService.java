/*
 * Checks the XMPP push connection and logs in again when it is unusable, gated by network state
 * and a server-supplied control parameter. Both overloads follow the same path. They confirm an
 * active, available network, then use the stored ControlParam or request one. Next they get or
 * create the XmppService and treat the connection as good only if it is connected and
 * authenticated. A good connection is closed when openClose is not "1"; a down one gets old
 * connections disconnected and a fresh login when openClose is "1". The one-argument version is
 * synchronized and pings the server first. The two-argument version is not synchronized and never
 * pings.
 */
package com.valvalio.openplatform.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ping.PingManager;

import com.valvalio.openplatform.entity.ControlParam;
import com.valvalio.openplatform.utils.LogUtil;

/**
 * 检测推送服务器是否可连接
 */
public class PPlineService {

	/**
	 * 检测连接，必要时重新登录（会ping服务器确认连接）
	 * 
	 * @param mContext
	 *            应用上下文
	 */
	public synchronized static void restart(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// A new ControlParamService is built per call, and its stored parameters decide below
		// whether a server request is needed.
		ControlParamService controlParamService = new ControlParamService(mContext);
		ControlParam controlParam = controlParamService.getControlParam();
		// 获取当前网络连接状态
		if (connectivityManager.getActiveNetworkInfo() != null) {
			if (connectivityManager.getActiveNetworkInfo().isAvailable()) {
				// 判断客户端配置参数是否有记录
				boolean resultController = false;
				if (controlParam == null) {
					LogUtil.showLog("PPlineService", "restart(Context,Handler)",
							"PPlineService service controlParam is not exsit");
					// The returned boolean gates everything below; on false only a log line is
					// written and the connection is not touched.
					resultController = controlParamService.requestParam();
				} else {
					resultController = true;
				}
				if (resultController) {
					// 处理配置参数获取成功后的操作
					LogUtil.showLog("PPlineService", "restart(Context,Handler)",
							"PPlineService service controlParam success");
					// Read again so that parameters just stored by requestParam are the ones used
					// for the openClose checks.
					controlParam = controlParamService.getControlParam();
					// 获取XmppService实例
					XMPPConnection mConnection = null;
					boolean isExistConnection = false;
					XmppService mXmppService = ServiceFactory.getXmppService();
					LogUtil.showLog("PPlineService", "restart(Context,Handler)",
							"XmppService object=" + mXmppService);
					if (mXmppService == null) {
						// Falls back to the context-taking factory when no XmppService is cached,
						// so getConnection has an instance to call.
						mXmppService = ServiceFactory.getXmppServiceIntance(mContext);
					}
					try {
						mConnection = mXmppService.getConnection();
						if (mConnection != null) {
							// 检测连接是否存在，默认为不存在
							isExistConnection = mXmppService.getConnection().isConnected();
							if (isExistConnection) {
								// The ping turns a socket that still reports connected but gets no
								// server answer into a down connection, so the login path below
								// rebuilds it.
								PingManager pingManager = PingManager.getInstanceFor(mConnection);
								// 检测连接是否正常
								boolean isOk = pingManager.pingMyServer();
								isExistConnection = isOk;
							}
						} else {
							isExistConnection = false;
						}
						LogUtil.showLog("PPlineService", "restart(Context,Handler)",
								"是否连接已存在：" + isExistConnection);
						if (isExistConnection) {
							// From here the flag means connected and authenticated; an
							// unauthenticated link is disconnected so the login path starts from a
							// closed connection.
							isExistConnection = mXmppService.getConnection().isAuthenticated();
							LogUtil.showLog("PPlineService", "restart(Context,Handler)",
									"是否认证：" + isExistConnection);
							if (!isExistConnection) {
								// 断开
								mXmppService.getConnection().disconnect();
							}
						}
						if (isExistConnection) {
							LogUtil.showLog("PPlineService", "restart(Context,Handler)",
									" connection is all right ");
							// 根据后台返回的白名单参数判断当前客户端访问权限
							if (controlParam != null && !"1".equals(controlParam.getOpenClose())) {
								LogUtil.showLog("PPlineService", "restart(Context,Handler)",
										"service tell client should close connection");
								mXmppService.getConnection().disconnect();
							}
						} else {
							LogUtil.showLog("PPlineService", "restart(Context,Handler)",
									" connection is down ");
							// 据后台返回的白名单参数判断当前客户端访问权限
							if ("1".equals(controlParam.getOpenClose())) {
								LogUtil.showLog("PPlineService", "restart(Context,Handler)",
										"白名单已开启");
								try {
									XmppService mXmppServiceLogin = ServiceFactory.getXmppServiceIntance(mContext);
									if (mXmppServiceLogin.getConnection() != null) {
										LogUtil.showLog("PPlineService",
												"restart(Context,Handler)", "Connection对象不为空，调用disconnect()方法");
										try {
											mXmppServiceLogin.getConnection().disconnect();
											LogUtil.showLog("PPlineService",
													"restart(Context,Handler)", "断开连接成功");
											LogUtil.showLog("PPlineService",
													"restart(Context,Handler)", "service test login again");
											// In this overload login runs only if disconnect
											// returned normally; a throwing disconnect skips the
											// login for this call.
											mXmppServiceLogin.login();
										} catch (Exception e) {
											LogUtil.showLog("PPlineService",
													"restart(Context,Handler)", "断开连接出现问题");
											e.printStackTrace();
										}
									} else {
										// With no connection object there is nothing to close, so
										// login is called directly.
										mXmppServiceLogin.login();
									}
								} catch (Exception e) {
									LogUtil.showLog("PPlineService", "restart(Context,Handler)",
											"service test login fail");
									e.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						// Exceptions from the checks, ping or disconnect end the check with only a
						// stack trace; the caller gets no failure signal.
						e.printStackTrace();
					}
				} else {
					LogUtil.showLog("ServiceFactory", "getXmppServiceIntance(Context)",
							"PPlineService service controlParam fail");
				}
			} else {
				LogUtil.showLog("PPlineService", "restart(Context,Handler)", "当前网络连接不可用");
			}
		} else {
			LogUtil.showLog("PPlineService", "restart(Context,Handler)", "当前网络服务不可用");
		}
	}

	/**
	 * 检测连接，连接不可用时断开并重新登录（不ping服务器）
	 * 
	 * @param mContext
	 *            应用上下文
	 * @param mHandler
	 *            未使用
	 */
	public static void restart(Context mContext, Handler mHandler) {
		LogUtil.showLog("PPlineService", "restart(Context,Handler)", "check connection");
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		ControlParamService controlParamService = new ControlParamService(mContext);
		ControlParam controlParam = controlParamService.getControlParam();
		// 获取当前网络连接状态
		if (connectivityManager.getActiveNetworkInfo() != null) {
			if (connectivityManager.getActiveNetworkInfo().isAvailable()) {
				// 判断客户端配置参数是否有记录
				boolean resultController = false;
				if (controlParam == null) {
					LogUtil.showLog("PPlineService", "restart(Context,Handler)",
							"PPlineService service controlParam is not exsit");
					resultController = controlParamService.requestParam();
				} else {
					resultController = true;
				}
				if (resultController) {
					// 处理配置参数获取成功后的操作
					LogUtil.showLog("PPlineService", "restart(Context,Handler)",
							"PPlineService service controlParam success");
					controlParam = controlParamService.getControlParam();
					// 获取XmppService实例
					XMPPConnection mConnection = null;
					boolean isExistConnection = false;
					XmppService mXmppService = ServiceFactory.getXmppService();
					LogUtil.showLog("PPlineService", "restart(Context,Handler)",
							"XmppService object=" + mXmppService);
					if (mXmppService == null) {
						mXmppService = ServiceFactory.getXmppServiceIntance(mContext);
					}
					try {
						mConnection = mXmppService.getConnection();
						// Without a ping, a connection that reports connected is trusted as long
						// as it is also authenticated.
						if (mConnection != null) {
							// 检测连接是否存在，默认为不存在
							isExistConnection = mXmppService.getConnection().isConnected();
						} else {
							isExistConnection = false;
						}
						LogUtil.showLog("PPlineService", "restart(Context,Handler)",
								"是否连接已存在：" + isExistConnection);
						if (isExistConnection) {
							isExistConnection = mXmppService.getConnection().isAuthenticated();
							LogUtil.showLog("PPlineService", "restart(Context,Handler)",
									"是否认证：" + isExistConnection);
							if (!isExistConnection) {
								// 断开
								mXmppService.getConnection().disconnect();
							}
						}
						if (isExistConnection) {
							LogUtil.showLog("PPlineService", "restart(Context,Handler)",
									" connection is all right ");
							// 根据后台返回的白名单参数判断当前客户端访问权限
							if (controlParam != null && !"1".equals(controlParam.getOpenClose())) {
								LogUtil.showLog("PPlineService", "restart(Context,Handler)",
										"service tell client should close connection");
								mXmppService.getConnection().disconnect();
							}
						} else {
							LogUtil.showLog("PPlineService", "restart(Context,Handler)",
									" connection is down ");
							// 根据后台返回的白名单参数判断当前客户端访问权限
							if (controlParam != null && !"1".equals(controlParam.getOpenClose())) {
								LogUtil.showLog("PPlineService", "restart(Context,Handler)",
										"service tell client should close connection");
								return;
							}
							LogUtil.showLog("PPlineService", "restart(Context,Handler)",
									"白名单已开启");
							try {
								XmppService mXmppServiceLogin = ServiceFactory.getXmppServiceIntance(mContext);
								if (mXmppServiceLogin.getConnection() != null) {
									LogUtil.showLog("PPlineService",
											"restart(Context,Handler)", "Connection对象不为空，调用disconnect()方法");
									try {
										// The disconnect has its own catch, so unlike the
										// one-argument version a failing disconnect still leads to
										// the login below.
										mXmppServiceLogin.getConnection().disconnect();
										LogUtil.showLog("PPlineService",
												"restart(Context,Handler)", "断开连接成功");
									} catch (Exception e) {
										LogUtil.showLog("PPlineService",
												"restart(Context,Handler)", "断开连接出现问题");
										e.printStackTrace();
									}
								}
								LogUtil.showLog("PPlineService", "restart(Context,Handler)",
										"service test login again");
								// login's boolean is only logged; a false result triggers no retry
								// within this call.
								if (!mXmppServiceLogin.login()) {
									LogUtil.showLog("PPlineService", "restart(Context,Handler)",
											"retest login fail check server service");
								}
							} catch (Exception e) {
								LogUtil.showLog("PPlineService", "restart(Context,Handler)",
										"service test login fail");
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					LogUtil.showLog("ServiceFactory", "getXmppServiceIntance(Context)",
							"PPlineService service controlParam fail");
				}
			} else {
				LogUtil.showLog("PPlineService", "restart(Context,Handler)", "当前网络连接不可用");
			}
		} else {
			LogUtil.showLog("PPlineService", "restart(Context,Handler)", "当前网络服务不可用");
		}
	}

}
