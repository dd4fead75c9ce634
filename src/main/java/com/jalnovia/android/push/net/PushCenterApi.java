/*
 * Sends signed HTTP requests to the push center for status reports, alias binding, tags and
 * runtime info. Each call builds a parameter map, adds appKey, timestamp, validTime and clientId,
 * signs the map with the app secret and posts it asynchronously. Replies reach a
 * CompletionCallback through ForwardingCallback, or go straight to a JsonResponseHandler for
 * runtime info. Local failures take the same callback path with code -1.
 */
package com.jalnovia.android.push.net;

import android.content.Context;

import com.jalnovia.android.util.AsyncRequest;
import com.jalnovia.android.util.DeviceUtil;
import com.jalnovia.android.common.util.HashUtil;
import com.jalnovia.android.common.util.MapUtil;
import com.jalnovia.android.util.ObjectUtil;
import com.jalnovia.android.util.PackageUtil;
import com.jalnovia.android.push.PushConfig;
import com.jalnovia.android.push.PushConstants;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PushCenterApi
{
  /**
   * Joins the configured push center address and path with a slash, e.g. address A and
   * "api/setTag" give "A/api/setTag".
   */
  private static String buildUrl(String path)
  {
    return String.format("%s/%s", new Object[] { PushConfig.getsPushCenterAddress(), path });
  }

  // Hashes the parameters, sorted by key, together with the app secret
  private static String sign(String secret, Map params) {
    // The TreeMap sorts keys so the result does not depend on map order; e.g. {b=2, a=1} with
    // secret s gives "a=1&appSecret=s&b=2" before hashing, substring(1) dropping the leading
    // ampersand. Keys must be Strings.
    TreeMap kvs = new TreeMap(params);
    kvs.put("appSecret", secret);
    StringBuilder sign = new StringBuilder();
    for (Map.Entry kv : (Set<Map.Entry>) kvs.entrySet())
      sign.append("&").append((String)kv.getKey()).append("=").append(kv.getValue());
    return HashUtil.hash(sign.substring(1));
  }

  public static void reportStatus(Context context, String messageId, int msgType, String appKey, String appSecret, String clientId, int status)
  {
    // The default callback only logs the outcome.
    reportStatus(context, messageId, msgType, appKey, appSecret, clientId, status, new StatusReportCallback(messageId, appKey, status));
  }

  public static void reportStatus(Context context, String messageId, int msgType, String appKey, String appSecret, String clientId, int status, CompletionCallback callback)
  {
    postSigned(context, appKey, appSecret, clientId, "api/statusReport", MapUtil.mapOf(new Object[] { "identifier", messageId, "messageType", Integer.valueOf(msgType), "actionType", Integer.valueOf(status) }), callback);
  }

  public static void bindAlias(Context context, String appKey, String appSecret, String clientId, String alias, CompletionCallback callback)
  {
    postSigned(context, appKey, appSecret, clientId, "api/bindClientAlias", MapUtil.mapOf(new Object[] { "alias", alias }), callback);
  }

  public static void unbindAlias(Context context, String appKey, String appSecret, String clientId, CompletionCallback callback)
  {
    postSigned(context, appKey, appSecret, clientId, "api/unbindClientAlias", MapUtil.mapOf(new Object[0]), callback);
  }

  public static void reportRuntimeInfo(Context context, String appKey, String appSecret, String clientId, String runtimeInfo, JsonResponseHandler callback)
  {
    // Unlike postSigned, this path does not check for a null clientId and fills every field
    // itself, including device and app versions.
    Map params = MapUtil.mapOf(new Object[] { "appKey", appKey, "clientId", ObjectUtil.firstNonNull(clientId, ""), "platform", Integer.valueOf(0), "sdkVersion", PushConstants.SDK_VERSION, "appVersion", PackageUtil.getVersionName(context), "sysVersion", DeviceUtil.getOsVersion(), "devModel", DeviceUtil.getModel(), "runtimeInfo", runtimeInfo, "timestamp", Long.valueOf(System.currentTimeMillis()), "validTime", Integer.valueOf(600) });

    // Signing must come after every other field is in the map, since later puts would not be
    // covered; the sign entry itself is left out of the hash.
    params.put("sign", sign(appSecret, params));
    AsyncRequest.postWithOptions(buildUrl("api/clientRuntimeInfoReport"), params, true, callback);
  }

  public static void setTag(Context context, String appKey, String appSecret, String clientId, String tag, CompletionCallback callback) {
    postSigned(context, appKey, appSecret, clientId, "api/setTag", MapUtil.mapOf(new Object[] { "tag", tag }), callback);
  }

  public static void deleteTag(Context context, String appKey, String appSecret, String clientId, String tag, CompletionCallback callback) {
    postSigned(context, appKey, appSecret, clientId, "api/deleteTag", MapUtil.mapOf(new Object[] { "tag", tag }), callback);
  }

  private static void postSigned(Context context, String appKey, String appSecret, String clientId, String pathInfo, Map params, CompletionCallback callback)
  {
    // Without a client id the request is never sent; the callback gets -1 at once.
    if (clientId == null)
    {
      notifyCompleted(callback, -1, "App unregistered");
      return;
    }
    params.put("appKey", appKey);
    params.put("timestamp", Long.valueOf(System.currentTimeMillis()));
    params.put("validTime", Integer.valueOf(600));
    params.put("clientId", clientId);
    // Same rule: sign last, after the shared fields are added to the caller's map.
    params.put("sign", sign(appSecret, params));
    AsyncRequest.post(buildUrl(pathInfo), params, new ForwardingCallback(callback));
  }

  /**
   * Lets callers pass a null callback.
   */
  static void notifyCompleted(CompletionCallback callback, int errorCode, String errorMessage)
  {
    if (callback != null)
      callback.onCompleted(errorCode, errorMessage);
  }

  public static abstract interface CompletionCallback
  {
    public abstract void onCompleted(int errorCode, String errorMessage);
  }
}
