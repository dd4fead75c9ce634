/*
 * Wraps a native push connection with Java exceptions: calls go to one static PushConnectorNative
 * shared by every PushConnector instance, while each instance keeps its own heartbeat interval.
 * Native calls return an error code; nonzero codes become PushException with the native message,
 * and out-values come back through a map the native side fills.
 */
package com.jalnovia.android.push.net;

import com.jalnovia.android.push.PushConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PushConnector
{
  /**
   * Static, so init, open and close on any instance act on the same native connection.
   */
  private static PushConnectorNative connector = new PushConnectorNative();
  private int heartbeatInterval = PushConfig.getDefaultHeartbeatInterval();

  public void init(Map options)
    throws OutOfMemoryError
  {
    connector.init(options);
  }

  public void open(String address, int timeout)
    throws Exception
  {
    connector.open(address, timeout);
  }

  public SessionInfo register(String appKey, String appSecret, String version, String udid, String imei, String imsi, String mac, String devModel, String osName, String osVer, String pkgName)
    throws IOException, PushException, IllegalArgumentException
  {
    Map resultArgParams = new HashMap();
    int ec = connector.register(appKey, appSecret, version, udid, imei, imsi, mac, devModel, osName, osVer, pkgName, resultArgParams);

    // An already registered app counts as success and still yields the client id from the result
    // map.
    if ((ec == 0) || (ec == PushConnectorNative.ALREADY_REGISTERED)) {
      try {
        return new SessionInfo((String)resultArgParams.get("clientId"));
      }
      catch (Exception e) {
        throw new IllegalArgumentException("Not compatible app register result");
      }
    }

    throw new PushException(ec, PushConnectorNative.getErrorMessage(ec));
  }

  public int getHeartbeatInterval()
  {
    return this.heartbeatInterval;
  }

  public void setHeartbeatInterval(int interval)
  {
    // Intervals of 60 or less fall back to the default; e.g. 30 gives the default, 61 is kept.
    this.heartbeatInterval = (interval <= 60 ? PushConfig.getDefaultHeartbeatInterval() : interval);
  }

  public void login(String appKey, String appSecret, String clientId, String version, String udid, long context)
    throws IOException, PushException
  {
    int ec = connector.login(appKey, appSecret, clientId, version, udid, context);
    if (ec != 0)
      throw new PushException(ec, PushConnectorNative.getErrorMessage(ec));
  }

  public void heartbeat()
    throws IOException
  {
    connector.heartbeat();
  }

  public void logout(String clientId)
    throws IOException, PushException
  {
    int ec = connector.logout(clientId);
    if (ec != 0)
      throw new PushException(ec, PushConnectorNative.getErrorMessage(ec));
  }

  public void close()
  {
    connector.close();
  }

  public PushMessage receive(int timeout)
    throws IOException, PushException, IllegalArgumentException
  {
    Map resultArgParams = new HashMap();
    int ec = connector.recv(resultArgParams, timeout);
    if (ec == 0) {
      PushMessage message = new PushMessage();
      // A missing type or syncTime fails on unboxing and a wrong type fails its cast; both surface
      // as IllegalArgumentException.
      try {
        message.setMessageId((String)resultArgParams.get("messageId"));
        message.setType(((Integer)resultArgParams.get("type")).intValue());
        message.setAppKey((String)resultArgParams.get("appKey"));
        message.setClientId((String)resultArgParams.get("clientId"));
        message.setContent((String)resultArgParams.get("content"));
        message.setSyncTime(((Long)resultArgParams.get("syncTime")).longValue());
      }
      catch (Exception e) {
        throw new IllegalArgumentException("Uncompatible push message info");
      }
      return message;
    }

    throw new PushException(ec, PushConnectorNative.getErrorMessage(ec));
  }

  public int getIdleTime() {
    return connector.readIdleTime();
  }

  public boolean isConnected()
  {
    return connector.isConnected();
  }

  public boolean isInited() {
    return connector.isInited();
  }
}
